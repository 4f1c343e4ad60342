/*
 * PSI element type that wraps exactly one non-null Block2 element.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Body extends PsiElement {
    @NotNull
    Block2 getBlock();
}
