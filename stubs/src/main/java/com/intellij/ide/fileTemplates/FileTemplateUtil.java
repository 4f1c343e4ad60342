// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplateUtil (not in the kotlin-compiler jar).
package com.intellij.ide.fileTemplates;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.Properties;

public final class FileTemplateUtil {
    private FileTemplateUtil() {
    }

    /**
     * Creates nothing and gives null, unlike the IDE, which creates the file and returns it.
     */
    public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties props, PsiDirectory directory) throws Exception {
        return null;
    }
}
