/*
 * Declares a lookup that finds a PsiClass for a PSI element, plus an availability check.
 */
package com.lorveno.codegenerator.generate;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

public interface ClassLocator {
    boolean isAvailable();

    PsiClass findClass(PsiElement psiElement);
}
