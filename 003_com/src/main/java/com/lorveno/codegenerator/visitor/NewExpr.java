/*
 * PSI element with an optional DeclNode reference and two optional untyped parts; DeclNode points
 * back here through getTarget.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface NewExpr extends PsiElement {

    @Nullable
    DeclNode getRef();

    @Nullable
    PsiElement getFirst();

    @Nullable
    PsiElement getSecond();
}
