/*
 * PSI element type wrapping one non-null value element, read through getValue.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Target extends PsiElement {
    @NotNull
    PsiElement getValue();
}
