/*
 * PSI element whose optional target is a NewExpr, possibly null.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface DeclNode extends PsiElement {

    @Nullable
    public NewExpr getTarget();

}
