/*
 * PSI element type whose only accessor returns a non-null Initializer.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Assignment extends PsiElement {
    @NotNull
    Initializer getRhs();
}
