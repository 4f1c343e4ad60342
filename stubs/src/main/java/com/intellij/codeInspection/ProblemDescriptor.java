// Stand-in for the IDE's com.intellij.codeInspection.ProblemDescriptor (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor extends CommonProblemDescriptor {
    PsiElement getPsiElement();

    TextRange getTextRangeInElement();
}
