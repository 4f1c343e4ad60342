/*
 * Matches a parameter whose type name, after ClassResolver.getBoxedTypeName, has column candidates
 * in ColumnConfigFactory. Unlike FieldTypeChecker it accepts no enums, and a null parameter throws
 * at the !!.
 */
package com.lorveno.codegenerator.m.a.typemap

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.codegen.dialect.ParameterFilter
import com.intellij.psi.PsiParameter

object ParameterTypeChecker : ParameterFilter {
  override fun matches(parameter: PsiParameter?): Boolean {
    var type = parameter!!.type.canonicalText
    type = ClassResolver.getBoxedTypeName(type)
    val columnConfigs = ColumnConfigFactory.getColumnsForType(type)
    return columnConfigs != null
  }

}
