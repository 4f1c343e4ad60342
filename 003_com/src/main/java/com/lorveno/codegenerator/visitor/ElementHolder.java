/*
 * PSI element pairing a required MethodRef key with an optional ElementOwner value, which may be
 * null.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ElementHolder extends PsiElement {

    @NotNull
    public MethodRef getKey();

    @Nullable
    public ElementOwner getValue();
}
