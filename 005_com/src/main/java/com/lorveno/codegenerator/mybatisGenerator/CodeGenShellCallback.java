/*
 * Extends MyBatis Generator's default shell callback so that regenerated Java and XML files are
 * merged into the copies already on disk instead of replacing them. mergeJavaFile resolves the
 * existing file through IntelliJ's virtual file system and PSI. It hands an interface, or the
 * class named by targetClassName, to MapperMerger, and in every other case returns the generated
 * source unchanged. A merged interface's path is kept in mergedFilePath for later reading. XML
 * merging is offered through isMergeXmlFile, which reads the project's datasource profile flag,
 * and mergeXmlFile, which needs the existing file to parse as an XmlFile.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mybatisGenerator.merge.MapperMerger;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

import java.io.File;

import org.mybatis.generator.exception.ShellException;
import org.mybatis.generator.internal.DefaultShellCallback;

/**
 * Customization of Shellcallback.
 */
public class CodeGenShellCallback extends DefaultShellCallback {
    /**
     * Used to resolve files into PSI, to pass to MapperMerger, and to read the datasource profile.
     */
    private Project project;

    public static final String JAVA_EXTENSION = ".java";

    /**
     * Written by mergeJavaFile each time it merges an existing interface, or through the setter;
     * otherwise it keeps its previous value.
     */
    private String mergedFilePath;
    /**
     * Compared with the bare file name, without ".java", to decide whether a non-interface class
     * is merged as an entity; null turns entity merging off.
     */
    private String targetClassName;
    private GeneratorConfig config;

    /**
     * Constructor.
     *
     * @param overwriteExisting passed on to {@link DefaultShellCallback}
     * @param targetClassName class name of the entity whose existing file gets merged
     */
    public CodeGenShellCallback(Project project, boolean overwriteExisting, String targetClassName, GeneratorConfig config) {
        super(overwriteExisting);
        this.project = project;
        this.targetClassName = targetClassName;
        this.config = config;
    }

    /**
     * Enables merging of existing Java files.
     *
     * @see org.mybatis.generator.api.ShellCallback#isMergeSupported()
     */
    @Override
    public boolean isMergeSupported() {
        // Returning true makes MyBatis Generator route every existing Java file through
        // mergeJavaFile.
        return true;
    }

    /**
     * Returns new generated source code to the code generation process.
     *
     * @see org.mybatis.generator.api.ShellCallback#mergeJavaFile(java.lang.String, java.io.File,
     *      java.lang.String[], java.lang.String)
     */
    @Override
    public String mergeJavaFile(String newFileSource, File existingFile, String[] javadocTags, String fileEncoding)
            throws ShellException {
        // 如果目标文件不存在，直接返回新生成的代码
        if (existingFile == null) {
            return newFileSource;
        }
        // 如果文件不存在 直接返回新生成源码
        String existFilePath = existingFile.getPath();
        // A non-null File can still name a path that is gone, and then there is nothing to merge.
        File file = new File(existFilePath);
        if (!file.exists()){
            return newFileSource;
        }

        // Backslashes are turned into slashes so Windows paths split the same way; for example
        // "C:\src\com\a\UserMapper.java" gives the last segment "UserMapper.java".
        String[] split = existFilePath.replaceAll("\\\\", "/").split("/");
        if (split.length == 0) {
            return newFileSource;
        }
        String className = split[split.length - 1];
        if (!className.endsWith(JAVA_EXTENSION)) {
            return newFileSource;
        }
        // Strips the extension, so "UserMapper.java" becomes "UserMapper"; the entity check below
        // compares this with targetClassName.
        className = className.substring(0, className.length() - JAVA_EXTENSION.length());
        PsiClass psiClass = null;
        // Refresh is requested so that the virtual file system can find a file it has not indexed
        // yet. Only the first top-level class of the file is used.
        VirtualFile existedFile = VfsUtil.findFileByIoFile(existingFile, true);
        if (existedFile != null) {
            PsiManager psiManager = PsiManager.getInstance(project);
            PsiFile psiFile = psiManager.findFile(existedFile);
            // PsiJavaFile是Java源码对应的基础元素了，它和一个磁盘文件相对应。将目标文件转变为PsiJavaFile：
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile psiJavaFile = (PsiJavaFile) psiFile;
                PsiClass[] classes = psiJavaFile.getClasses();
                if (classes.length > 0) {
                    psiClass = classes[0];
                }
            }
        }
        // 目标文件无法解析为java源码，直接返回新生成源码
        if (psiClass == null) {
            return newFileSource;
        }

        // 目标文件是接口，mapper
        if (psiClass.isInterface()) {
            // Remembers which mapper file was merged so callers can read it afterwards through
            // getMergedFilePath.
            mergedFilePath = existFilePath;
            // 使用新生成的源码和已存在的目标文件，融合mapper文件
            return MapperMerger.mergeMethods(newFileSource, psiClass, project);
        } else {
            // A class merges only when its file name equals targetClassName. With "User", the file
            // "User.java" is merged, while "UserExample.java" falls through and gets the new
            // source unchanged.
            String tClassName = targetClassName;
            // entity实体
            if (tClassName != null && tClassName.equals(className)) {
                // 使用新生成的源码和已存在的目标文件，融合entity实体文件
                return MapperMerger.mergeEntity(newFileSource, psiClass, project);
            }
        }
        return newFileSource;
    }

    /**
     * Turns a qualified name into a relative path and looks for it inside filePath; for example
     * "com.a.User" becomes "com/a/User.java".
     */
    private boolean isJavaFileFor(String tableClassName, String filePath) {
        String path = tableClassName.replace(".", "/") + ".java";
        return filePath.contains(path);
    }

    /**
     * Null until an interface merge or the setter has set it.
     */
    public String getMergedFilePath() {
        return mergedFilePath;
    }

    public void setMergedFilePath(String mergedFilePath) {
        this.mergedFilePath = mergedFilePath;
    }

    // 实现xml合并
    public boolean isMergeXmlFile() {
        // The flag is returned as is. When xmlAutoMerge is set, this method reports true.
        boolean xmlAutoMerge = ProjectDatasourceService.getProfile(project).getXmlAutoMerge();
        return xmlAutoMerge;
    }

    // 此处进行合并
    public String mergeXmlFile(String newXmlContent, File existFile, String[] tags) throws ShellException {
        File existingFile = existFile;
        // The existing XML is resolved through the virtual file system and then PSI, so
        // MapperMerger can work on a parsed XmlFile.
        VirtualFile virtualFile = VfsUtil.findFileByIoFile(existingFile, true);
        PsiManager psiManager = PsiManager.getInstance(project);
        PsiFile xmlFile = psiManager.findFile(virtualFile);
        // A missing PSI file stops the merge with a RuntimeException, not a ShellException, and
        // the message names the absolute path.
        if (xmlFile == null) {
            throw new RuntimeException("file not exist" + existingFile.getAbsolutePath());
        }

        if (xmlFile instanceof XmlFile) {
            //只有传入原生的xml文件和文本才可以合并
            return MapperMerger.mergeXmlFile(newXmlContent, (XmlFile)xmlFile, project);
        }
        // A file that parses as anything other than XML is also rejected with a RuntimeException.
        throw new RuntimeException("file is not xml file, file path is:" + existFile.getAbsolutePath());
    }

}
