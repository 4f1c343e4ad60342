// Stand-in for the IDE's interface com.intellij.codeInspection.ProblemDescriptor (the IDE is not on Maven Central).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
    ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

    PsiElement getPsiElement();

    PsiElement getStartElement();

    PsiElement getEndElement();

    String getDescriptionTemplate();
}
