/*
 * PSI type node with an optional TypeName and an optional type argument child.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface TypeSpec extends PsiElement {

    @Nullable
    TypeName getTypeName();

    @Nullable
    PsiElement getTypeArgument();
}
