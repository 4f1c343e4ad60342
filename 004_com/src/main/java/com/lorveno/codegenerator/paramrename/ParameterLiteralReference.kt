/*
 * Resolves a string literal to the parameter that encloses it, and offers that parameter's name as
 * the only completion variant.
 */
package com.lorveno.codegenerator.paramrename

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.util.PsiTreeUtil

class ParameterLiteralReference(element: PsiLiteralExpression, soft: Boolean) : PsiReferenceBase<PsiElement>(element, soft) {
    /**
     * Returns null when the literal is not inside any parameter.
     */
    override fun resolve(): PsiElement? {
        return PsiTreeUtil.getParentOfType(element,PsiParameter::class.java)
    }


    override fun getVariants(): Array<Any> {
        var result: ArrayList<Any>? = ArrayList()
        // This finds the enclosing parameter, not a method; with none, the variant array comes
        // back empty.
        val enclosingMethod = PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
        enclosingMethod?.nameIdentifier?.text?.apply {result.add(this)  }
        return result!!.toTypedArray()
    }
}
