/*
 * PSI element wrapping exactly one required child element.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface PsiSimpleElement  extends PsiElement {

    @NotNull
    PsiElement getChild();
}
