/*
 * PSI element type with left and right child elements, and either of them may be null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface Pair2 extends PsiElement {

    @Nullable
    PsiElement getLeft();

    @Nullable
    PsiElement getRight();
}
