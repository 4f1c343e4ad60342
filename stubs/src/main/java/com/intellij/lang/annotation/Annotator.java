// Stand-in for the IDE's Annotator: what a language registers to add highlighting to its elements.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface Annotator {
    void annotate(PsiElement element, AnnotationHolder holder);
}
