/*
 * Accepts a field when SqlLog recognizes its canonical type text, or else when the type resolves
 * to an enum class. Unresolvable types are rejected.
 */
package com.lorveno.codegenerator.fieldfilter

import com.lorveno.codegenerator.codegen.dialect.FieldFilter
import com.intellij.psi.PsiField
import com.intellij.psi.util.PsiTypesUtil

public object FieldTypeFilter: FieldFilter {

    override fun matches(field: PsiField): Boolean {
        val psiType = field.getType()
        val canonical = psiType.getCanonicalText()
        if (SqlLog.lookup(canonical) != null) {
            return true
        }
        val psiClass = PsiTypesUtil.getPsiClass(field.getType())
        return psiClass != null && psiClass.isEnum()
    }
}
