/*
 * PSI element wrapping one required inner element of any PSI type.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GroupElement extends PsiElement {

    @NotNull
    PsiElement getInner();

}
