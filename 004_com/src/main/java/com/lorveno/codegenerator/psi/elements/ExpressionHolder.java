/*
 * PSI node that wraps exactly one ValueSpec, annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ExpressionHolder extends PsiElement {

    @NotNull
    ValueSpec getValueSpec();
}
