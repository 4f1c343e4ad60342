/*
 * PSI node that lists its Declaration children; the returned list is annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DeclarationList extends PsiElement {

    @NotNull
    List<Declaration> getDeclarations();

}
