/*
 * Accepts a parameter only when its normalized canonical type has a column mapping, and a null
 * parameter throws because of the non-null assertion.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.codegen.dialect.ParameterFilter
import com.lorveno.codegenerator.m.a.typemap.ColumnConfigFactory
import com.lorveno.codegenerator.util.FieldUtils
import com.intellij.psi.PsiParameter

object ParameterTypeFilter : ParameterFilter {
    override fun matches(parameter: PsiParameter?): Boolean {
        return ColumnConfigFactory.getColumnsForType(FieldUtils.normalizeType(parameter!!.type.canonicalText)) != null
    }
}
