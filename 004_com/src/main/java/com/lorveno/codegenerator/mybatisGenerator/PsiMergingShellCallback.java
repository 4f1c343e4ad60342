package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mybatisGenerator.merge.MethodMerger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;

import java.io.File;

import org.mybatis.generator.exception.ShellException;
import org.mybatis.generator.internal.DefaultShellCallback;

public class PsiMergingShellCallback extends DefaultShellCallback {
    public static final String FILE_SUFFIX;
    private Project project;
    /**
     * record the filePath of last Generatefile.
     */
    private String lastPath;
    private String className;

    private GeneratorSettings options;

    private static final String[] STRINGS;

    // Decodes this class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (98 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
        FILE_SUFFIX = STRINGS[0];
    }

    public PsiMergingShellCallback(Project project, boolean overwrite, String className, GeneratorSettings options) {
        super(overwrite);
        this.project = project;
        this.className = className;
        this.options = options;
    }

    public boolean isMergeSupported() {
        return true;
    }

    public String mergeJavaFile(String newFileSource, File existingFile, String[] javadocTags, String fileEncoding) throws ShellException {
        boolean mergeNew = ConfigPanel.isHeadless();

        if (existingFile == null) {
            //如果之前没有, 直接返回即可==
            return newFileSource;
        }
        String absPath = existingFile.getPath();
        if (!new File(absPath).exists()) {
            //本地没有==,
            return newFileSource;
        }
        String filePath = absPath.replaceAll(STRINGS[1], "");
        String[] split = filePath.split("");
        if (split.length == 0) {
            return newFileSource;
        }
        String endWithJava = split[split.length - 1];
        if (!endWithJava.endsWith(FILE_SUFFIX)) {
            return newFileSource;
        }
        String fileName = endWithJava.substring(0, endWithJava.length() - FILE_SUFFIX.length());
        PsiClass[] psiClasses = PsiShortNamesCache.getInstance(this.project).getClassesByName(fileName,
                GlobalSearchScope.projectScope(this.project));
        if (psiClasses.length == 0) {
            return newFileSource;
        }
        PsiClass existingClassStructure = null;
        for (PsiClass aClass : psiClasses) {
            String qualifiedName = aClass.getQualifiedName();
            if ((qualifiedName != null || mergeNew) && pathContainsClass(qualifiedName, filePath)) {
                //那么就是这个类。 需要知道，本地文件的最新版本。
                existingClassStructure = aClass;
            }
            if (mergeNew) {
                break;
            }
        }
        if (existingClassStructure == null) {
            return newFileSource;
        }
        if (existingClassStructure.isInterface()) {
            // interfaces are always merged
            lastPath = absPath;
            return MethodMerger.mergeClassText(newFileSource, existingClassStructure, project);
        }

        if (className == null || !className.equals(fileName)) {
            // only the requested model class is merged
            return newFileSource;
        }

        return MethodMerger.mergeJavaModel(newFileSource, existingClassStructure, project);
    }

    private boolean pathContainsClass(String qualifiedName, String pathUrl) {
        // 根据package 位置路径 找当前类的路径。
        String modelPackagePath = qualifiedName.replace("", "");
        if (pathUrl.contains(modelPackagePath + FILE_SUFFIX)) {
            return true;
        }
        return false;
    }

    public String getLastPath() {
        return this.lastPath;
    }

    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }
}
