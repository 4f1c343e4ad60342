/*
 * Inserts a prepared method into the class held in a shared reference and returns the element
 * produced by the add call.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import java.util.concurrent.atomic.AtomicReference

internal class AddMethodComputable<T> internal constructor(
        private val targetRef: AtomicReference<PsiClass?>,
        private val method: PsiMethod
) : Computable<PsiElement?> {
    override fun compute(): PsiElement {
        // The target is read at compute time, so the class stored last is used; an empty reference
        // throws.
        return targetRef.get()!!.add(method)
    }
}
