/*
 * PSI element type whose Modifier declaration, keyword and semicolon children are each optional,
 * so every getter may return null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface Statement extends PsiElement {
    @Nullable
    Modifier getDeclaration();

    @Nullable
    PsiElement getKeyword();

    @Nullable
    PsiElement getSemicolon();
}
