package com.lorveno.codegenerator.mapper

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField

/** Members of a class, inherited ones included. */
object ClassMemberFinder {
    /**
     * allFields also returns the fields of superclasses and interfaces.
     */
    @JvmStatic
    fun findFields(pc: PsiClass): List<PsiField> = pc.allFields.toList()
}
