/*
 * Accepts a parameter when ColumnDefaults has defaults for its canonical type text after
 * ClassResolver.getBoxedTypeName maps it, and rejects any other parameter.
 */
package com.lorveno.codegenerator.columndefault

import com.lorveno.codegenerator.codegen.dialect.ParameterFilter
import com.lorveno.codegenerator.mapper.ClassResolver
import com.intellij.psi.PsiParameter

/**
 * Accepts parameters whose normalized type has column defaults.
 */
object ParameterTypeChecker: ParameterFilter {
    override fun matches(parameter: PsiParameter) = parameter.type.run {
        ColumnDefaults.defaultsForType(ClassResolver.getBoxedTypeName(canonicalText)) != null
    }
}
