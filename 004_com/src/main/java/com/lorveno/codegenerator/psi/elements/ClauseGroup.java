/*
 * PSI node that wraps exactly one ClauseList, annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ClauseGroup extends PsiElement {
    @NotNull
    ClauseList getClauseList();
}
