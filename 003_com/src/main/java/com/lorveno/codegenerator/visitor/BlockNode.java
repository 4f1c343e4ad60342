/*
 * PSI element exposing a required body, typed as an IfStatement.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface BlockNode extends PsiElement {

    @NotNull
    public IfStatement getBody();

}
