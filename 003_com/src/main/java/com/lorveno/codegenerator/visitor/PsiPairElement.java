/*
 * PSI element with optional left and right children, each of which may be null.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface PsiPairElement extends PsiElement {

    @Nullable
    public PsiElement getLeft();

    @Nullable
    public PsiElement getRight();

}
