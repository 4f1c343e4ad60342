/*
 * PSI element type exposing a single non-null content element through getContent.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Wrapper extends PsiElement {
    @NotNull
    PsiElement getContent();
}
