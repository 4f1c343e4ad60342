// Stand-in for the IDE's interface com.intellij.codeInspection.InspectionSuppressor (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface InspectionSuppressor {
    boolean isSuppressedFor(PsiElement element, String toolId);

    SuppressQuickFix[] getSuppressActions(PsiElement element, String toolId);
}
