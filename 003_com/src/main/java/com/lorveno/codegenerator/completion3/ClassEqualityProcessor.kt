/*
 * Returns false, which stops IntelliJ processing, only for a PsiClass equal to the target; null
 * classes always continue.
 */
package com.lorveno.codegenerator.completion3

import com.intellij.psi.PsiClass
import com.intellij.util.Processor

class ClassEqualityProcessor(private val target: PsiClass?) : Processor<PsiClass> {
    override fun process(pc: PsiClass?): Boolean {
        return pc == null || !pc.equals(target)
    }
}
