/*
 * Accepts a parameter only if SqlLog recognizes its canonical type text after
 * PsiHelper.normalizeType. Unlike the field filter, it has no separate enum check.
 */
package com.lorveno.codegenerator.fieldfilter

import com.lorveno.codegenerator.codegen.dialect.ParameterFilter
import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.psi.PsiParameter

public object ParameterTypeFilter: ParameterFilter {
    override fun matches(parameter: PsiParameter): Boolean {
        val psiType = parameter.getType()
        val canonical = psiType.getCanonicalText()
        return SqlLog.lookup(PsiHelper.normalizeType(canonical)) != null
    }
}
