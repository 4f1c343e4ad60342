/*
 * Accepts a field whose canonical type text has column candidates in ColumnConfigFactory, or whose
 * type resolves to an enum class, and rejects every other field.
 */
package com.lorveno.codegenerator.m.a.typemap

import com.lorveno.codegenerator.codegen.dialect.FieldFilter
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil

object FieldTypeChecker : FieldFilter {

  override fun accept(field: PsiField): Boolean {
    val canonicalText = field.type.canonicalText
    val columnConfigs = ColumnConfigFactory.getColumnsForType(canonicalText)
    if(columnConfigs != null){
      return true
    }
    val psiClass = PsiTypesUtil.getPsiClass(field.type)
    return psiClass != null && psiClass.isEnum
  }
}
