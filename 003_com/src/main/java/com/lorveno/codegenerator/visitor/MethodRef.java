/*
 * PSI element whose required content is an arbitrary PsiElement.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface MethodRef extends PsiElement {

    @NotNull
    public PsiElement getContent();

}
