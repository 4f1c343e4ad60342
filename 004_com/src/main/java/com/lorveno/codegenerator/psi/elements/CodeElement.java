/*
 * PSI node that holds at most one CodeChildElement clause, which may be absent.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CodeElement extends PsiElement {

    @Nullable
    CodeChildElement getClause();

}
