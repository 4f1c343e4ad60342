/*
 * Predicate over PSI method parameters, where matches reports whether a parameter is accepted.
 */
package com.lorveno.codegenerator.codegen.dialect;

import com.intellij.psi.PsiParameter;

public interface ParameterFilter {

    boolean matches(PsiParameter param);

}
