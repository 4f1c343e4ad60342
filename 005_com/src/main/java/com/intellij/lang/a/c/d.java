/*
 * Highlights each element of the g.d type with the text attributes in c.m, using a silent
 * annotation that adds colour but no message or tooltip.
 */
package com.intellij.lang.a.c;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class d implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof com.intellij.lang.a.g.d) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(c.m).create();
        }

    }
}
