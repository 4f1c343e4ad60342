/*
 * Treats a field as enum or mapped when JavaTypeRegistry knows its canonical type name, or else
 * when its type resolves to an enum class.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.codegen.dialect.FieldFilter
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil

object ColumnRuleHolder : FieldFilter {
    override fun isEnumOrMappedType(field: PsiField): Boolean {
        if (JavaTypeRegistry.findType(field.type.canonicalText) != null) {
            return true
        }
        val psiClass = PsiTypesUtil.getPsiClass(field.type)
        return psiClass != null && psiClass.isEnum
    }
}
