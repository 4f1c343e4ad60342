/*
 * PSI clause node whose enclosing CodeElement, content child and alternative child may each be
 * absent.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CodeChildElement extends PsiElement {

    @Nullable
    CodeElement getWrapper();

    @Nullable
    PsiElement getContent();

    @Nullable
    PsiElement getAlternative();

}
