/*
 * PSI element type that exposes its Expression arguments as a list that is never null.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ArgumentList extends PsiElement {

    @NotNull
    List<Expression> getArguments();
}
