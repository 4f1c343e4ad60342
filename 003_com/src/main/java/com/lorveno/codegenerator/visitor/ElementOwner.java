/*
 * PSI element with an optional CallNode header and an optional untyped body; either may be null.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ElementOwner extends PsiElement {

    @Nullable
    public CallNode getHeader();

    @Nullable
    public PsiElement getBody();
}
