/*
 * PSI parameter node whose default value and type children may each be absent.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface Parameter2 extends PsiElement {
    @Nullable
    PsiElement getDefaultValue();

    @Nullable
    PsiElement getType();
}
