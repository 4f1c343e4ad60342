/*
 * PSI node that wraps one value child, annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ValueSpec extends PsiElement {

    @NotNull
    PsiElement getValue();
}
