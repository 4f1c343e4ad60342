// Stand-in for the IDE's com.intellij.codeInsight.CodeInsightUtil (not in the kotlin-compiler jar).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeInsightUtil {
    public static Editor positionCursor(Project project, PsiFile targetFile, PsiElement element) {
        return null;
    }

    public static Editor positionCursorAtLBrace(Project project, PsiFile targetFile, PsiClass psiClass) {
        return null;
    }
}
