/*
 * Abstract predicate that subclasses implement to decide whether a given non-null PsiClass is
 * accepted.
 */
package com.lorveno.codegenerator.filter;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public abstract class PsiClassFilter {

    public abstract boolean accepts(@NotNull PsiClass psiClass);
}
