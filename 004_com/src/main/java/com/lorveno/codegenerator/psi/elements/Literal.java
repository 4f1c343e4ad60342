/*
 * PSI literal node whose value child is annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Literal extends PsiElement {

    @NotNull
    PsiElement getLiteralValue();
}
