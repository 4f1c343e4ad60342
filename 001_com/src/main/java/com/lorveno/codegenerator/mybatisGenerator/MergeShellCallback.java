/*
 * Lets MyBatis Generator merge generated sources into existing files instead of only overwriting
 * them. mergeJavaFile finds the file already on disk through IntelliJ's virtual file system and
 * PSI, then hands its first class to MapperMerger. Interfaces get their methods merged, and a
 * class whose file name equals targetClassName is merged as an entity. Any other case returns the
 * new source unchanged. mergedFilePath records the last interface file merged so callers can read
 * it after generation.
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

public class MergeShellCallback extends DefaultShellCallback {
    private Project project;
    private String mergedFilePath;
    private String targetClassName;
    private GeneratorSettings generatorSettings;

    public MergeShellCallback(Project project, boolean overwrite, String targetClassName, GeneratorSettings generatorSettings) {
        super(overwrite);
        this.project = project;
        this.targetClassName = targetClassName;
        this.generatorSettings = generatorSettings;
    }

    @Override
    public boolean isMergeSupported() {
        return true;
    }

    @Override
    public String mergeJavaFile(String newFileSource,
                                File existingFile, String[] javadocTags, String fileEncoding) throws ShellException {
        // With no existing file, or one no longer on disk, there is nothing to merge into.
        if (null == existingFile) {
            return newFileSource;
        }
        String filePathInFile = existingFile.getPath();
        boolean exists = new File(filePathInFile).exists();
        if (!exists) {
            return newFileSource;
        }
        String javaSpliter = "/";
        String[] splitArr = filePathInFile.replaceAll("\\\\", "/").split(javaSpliter);
        if (splitArr.length == 0) {
            return newFileSource;
        }
        String fileName = splitArr[splitArr.length - 1];
        if (!fileName.endsWith(JAVA_EXTENSION)) {
            return newFileSource;
        }
        String classNamePosit = fileName.substring(0, fileName.length() - JAVA_EXTENSION.length());
        PsiClass targetPsiClass = null;
        // refresh true lets the VFS see files written since its last scan; only the first
        // top-level class of a Java file is examined.
        VirtualFile file = VfsUtil.findFileByIoFile(existingFile, true);
        if (file != null) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                PsiClass[] classes = javaFile.getClasses();
                if (classes.length > 0) {
                    targetPsiClass = classes[0];
                }
            }
        }
        if (targetPsiClass == null) {
            return newFileSource;
        }
        // Interfaces are merged whatever targetClassName is, and only this branch records
        // mergedFilePath.
        if (targetPsiClass.isInterface()) {
            mergedFilePath = filePathInFile;
            return MapperMerger.mergeMethods(newFileSource, targetPsiClass, project);
        } else if (this.targetClassName != null && targetClassName.equals(classNamePosit)) {
            return MapperMerger.mergeEntity(newFileSource, targetPsiClass, project);
        }
        return newFileSource;
    }

    private boolean containsClassPath(String targetClassName, String filePath) {
        return filePath.contains(targetClassName.replace(".", "/") + ".java");
    }

    public String getMergedFilePath() {
        return mergedFilePath;
    }

    public void setMergedFilePath(String mergedFilePath) {
        this.mergedFilePath = mergedFilePath;
    }

    public static final String JAVA_EXTENSION = ".java";

    // isMergeXmlFile and mergeXmlFile are hooks of a patched MyBatis Generator; MyBatis Generator 1.3.7's
    // ShellCallback has neither, so nothing there calls them.
    public boolean isMergeXmlFile() {
        return ProjectDatasourceService.getProfile(project).getXmlAutoMerge();
    }

    /**
     * Merges into the existing XML file through its PSI; a non-XML file, or no PSI file found,
     * raises RuntimeException rather than ShellException.
     */
    public String mergeXmlFile(String newFileSource, File existingFile, String[] options) throws ShellException {
        VirtualFile file = VfsUtil.findFileByIoFile(existingFile, true);
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile != null) {
            if (psiFile instanceof XmlFile) {
                return MapperMerger.mergeXmlFile(newFileSource, (XmlFile) psiFile, project);
            } else {
                throw new RuntimeException("file is not xml file, file path is:" + existingFile.getAbsolutePath());
            }
        } else {
            throw new RuntimeException("file not exist" + existingFile.getAbsolutePath());
        }
    }
}
