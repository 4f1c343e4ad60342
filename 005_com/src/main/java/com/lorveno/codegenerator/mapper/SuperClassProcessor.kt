package com.lorveno.codegenerator.mapper

import com.intellij.psi.PsiClass
import com.intellij.util.Processor

/** Walks supertypes and stops (returns false) at [parent]. */
class SuperClassProcessor(private val parent: PsiClass) : Processor<PsiClass> {
    override fun process(pc: PsiClass): Boolean {
        // A class without a qualified name (local or anonymous) never stops the walk.
        return pc.qualifiedName == null || pc.qualifiedName != parent.qualifiedName
    }
}
