/*
 * Adds a prepared field to whatever class the shared reference holds when computed, and returns
 * the element that the add call produced.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import java.util.concurrent.atomic.AtomicReference

internal class AddFieldComputable<T> internal constructor(
        private val targetRef: AtomicReference<PsiClass?>,
        private val field: PsiField
) : Computable<PsiElement?> {
    override fun compute(): PsiElement {
        // The reference is read only now, so it must hold a class by this point; a null throws.
        return targetRef.get()!!.add(field)
    }
}
