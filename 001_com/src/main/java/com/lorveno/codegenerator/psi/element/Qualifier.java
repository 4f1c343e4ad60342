/*
 * PSI element type with an optional Annotation type reference and an optional name element, each
 * of which may be null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface Qualifier extends PsiElement {
    @Nullable
    Annotation getTypeRef();

    @Nullable
    PsiElement getName();
}
