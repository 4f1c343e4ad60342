/*
 * Links a string literal to the parameter that encloses it and offers that parameter's name as the
 * only completion variant.
 */
package com.lorveno.codegenerator.view.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.util.PsiTreeUtil

/**
 * add completion for mybatis parameter, just add the parameter Name for completion.
 */
class ParameterReference : PsiReferenceBase<PsiElement> {
    constructor(element: PsiLiteralExpression, soft: Boolean) : super(element, soft)

    override fun resolve(): PsiElement? {
        // Returns null when the literal is not nested inside a parameter, for example a literal in
        // a method-level annotation.
        return PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
    }

    override fun getVariants(): Array<Any> {
        val list = arrayListOf<Any>()
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
        // The variant array is empty when there is no enclosing parameter or it has no name.
        if (parentOfType?.nameIdentifier?.text != null) {
            list.add(parentOfType!!.nameIdentifier!!.text)
        }
        return list.toTypedArray()
    }
}
