package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiModifier

/**
 * The instance fields of a class and its super classes that no getter already covers.
 */
object FieldCollector {

    /**
     * Fields of the class first, then of its supers; a name in knownNames (or met before) is skipped.
     */
    fun collectFieldsFromHierarchy(psiClass: PsiClass, knownNames: Set<String>): List<PsiField> {
        // This is a copy, so the caller's knownNames is not changed.
        val names = HashSet(knownNames)
        val result = ArrayList<PsiField>()
        for (field in psiClass.allFields) {
            if (field.hasModifierProperty(PsiModifier.STATIC)) continue
            // The first field of a name wins; a later field with the same name is skipped.
            if (names.add(field.name)) {
                result.add(field)
            }
        }
        return result
    }
}
