package com.lorveno.codegenerator.columndefault

import com.lorveno.codegenerator.codegen.dialect.FieldFilter
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil

/**
 * Accepts fields whose type has column defaults or is an enum.
 */
object FieldTypeChecker : FieldFilter {
    override fun accept(field: PsiField): Boolean {
        // Unlike parameter checks, the raw canonical text is looked up here, without
        // normalization.
        if (ColumnDefaults.defaultsForType(field.type.canonicalText) != null) return true
        // Non-class types such as primitives yield no PsiClass and end up rejected.
        val psiClass = PsiTypesUtil.getPsiClass(field.type)
        return psiClass?.isEnum ?: false
    }
}
