/*
 * Adds a method to the referenced class, reformats the whole class and then shortens its qualified
 * class references, using the owner's project for both services; returns what shortening produced.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import java.util.concurrent.atomic.AtomicReference

internal class AddMethodReformatComputable<T> internal constructor(
        private val owner: GenerateTestsRunnable,
        private val targetRef: AtomicReference<PsiClass?>,
        private val method: PsiMethod
) : Computable<PsiElement?> {
    override fun compute(): PsiElement {
        targetRef.get()!!.add(method)
        // Reformatting covers the entire class, not just the new method, so existing members may
        // change layout too.
        CodeStyleManager.getInstance(owner.project).reformat(targetRef.get()!!)
        // Shortening runs after reformatting, on the class read again from the reference.
        return JavaCodeStyleManager.getInstance(owner.project).shortenClassReferences(targetRef.get()!!)
    }
}
