package com.lorveno.codegenerator.psi;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

/**
 * Creates the Java file that TableGenerateDialog opens after generating, from the code it put together.
 */
public class PsiFileHelper {
    public static final PsiFileHelper INSTANCE = new PsiFileHelper();

    public PsiFile createFile(Project project, String code) {
        // The file is built in memory under this name and is not written to disk.
        return PsiFileFactory.getInstance(project).createFileFromText("Example.java", JavaFileType.INSTANCE, code);
    }
}
