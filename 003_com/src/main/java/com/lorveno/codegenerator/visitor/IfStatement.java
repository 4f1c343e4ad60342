/*
 * PSI element exposing a non-null list of NewExpr statements, possibly empty.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IfStatement extends PsiElement {

    @NotNull
    public List<NewExpr> getStatements();

}
