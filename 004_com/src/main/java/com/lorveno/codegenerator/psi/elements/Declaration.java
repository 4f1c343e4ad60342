/*
 * PSI declaration node with an optional TypeSpec and a Body that is annotated as never null.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Declaration extends PsiElement {

    @Nullable
    TypeSpec getTypeSpec();

    @NotNull
    Body getBody();

}
