/*
 * PSI element type with a required Target and an optional Qualifier that callers must null-check.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Expression extends PsiElement {

    @NotNull
    Target getTarget();

    @Nullable
    Qualifier getQualifier();
}
