// Stand-in for the IDE's class com.intellij.lang.annotation.Annotator (the IDE is not on Maven Central).
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface Annotator {
    void annotate(PsiElement element, AnnotationHolder holder);
}
