/*
 * Class filter that accepts only non-interface classes whose parent is the file itself, not
 * another class.
 */
package com.lorveno.codegenerator.generate

import com.intellij.ide.util.ClassFilter
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

internal object NestedClassFilter : ClassFilter {
    override fun isAccepted(pc: PsiClass): Boolean {
        return pc.parent is PsiFile && !pc.isInterface
    }
}
