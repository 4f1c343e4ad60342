/*
 * Single-method predicate deciding whether a PSI field is accepted.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.intellij.psi.PsiField;

public interface FieldFilter {
    boolean accept(PsiField field);
}
