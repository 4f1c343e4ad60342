/*
 * PSI element type holding an optional Statement; getStatement may return null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface Modifier extends PsiElement {

    @Nullable
    Statement getStatement();

}
