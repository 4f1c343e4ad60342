/*
 * PSI element type that yields one non-null inner element through getInitializer.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Initializer extends PsiElement {
    @NotNull
    PsiElement getInitializer();
}
