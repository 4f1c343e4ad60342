/*
 * PSI element type that exposes its Statement children as a list that is never null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Block2 extends PsiElement {
    @NotNull
    List<Statement> getStatements();
}
