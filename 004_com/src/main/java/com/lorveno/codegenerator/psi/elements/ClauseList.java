/*
 * PSI node that lists its CodeChildElement clauses; the returned list is annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ClauseList extends PsiElement {

    @NotNull
    List<CodeChildElement> getClauses();
}
