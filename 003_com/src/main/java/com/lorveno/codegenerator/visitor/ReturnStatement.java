/*
 * PSI element whose required wrapper is a GroupElement.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ReturnStatement extends PsiElement {

    @NotNull
    public GroupElement getWrapper();
}
