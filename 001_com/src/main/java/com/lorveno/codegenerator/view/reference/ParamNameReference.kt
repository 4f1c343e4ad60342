/*
 * Links a string literal to the nearest parameter that encloses it. For example, in a parameter
 * written as @X("id") Long id, the literal sits in the parameter's modifier list.
 */
package com.lorveno.codegenerator.view.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.util.PsiTreeUtil

class ParamNameReference(element: PsiLiteralExpression, soft: Boolean) : PsiReferenceBase<PsiElement>(element, soft) {
    override fun getVariants(): Array<out Any> {
        val mutableListOf = mutableListOf<String>()
        // Completion offers at most one variant, the enclosing parameter's own name. If the
        // literal is not inside a parameter, the list is empty.
        val param = PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
        if (param != null) {
            // find the parm
            if (param.nameIdentifier != null && param.nameIdentifier!!.text != null) {
                mutableListOf.add(param.nameIdentifier!!.text)
            }
        }
        return mutableListOf.toTypedArray()
    }

    override fun resolve(): PsiElement? {
        // The reference resolves to the enclosing parameter. If the literal is not inside one, it
        // returns null and the reference is unresolved.
        val param = PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
        if (param != null) {
            // find the parm
            return param
        }
        return null
    }
}
