package com.lorveno.codegenerator.view.intention

import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiParenthesizedExpression
import com.intellij.psi.PsiPolyadicExpression

/**
 * The parts of an annotation's value, in source order: the initializers of an array value and the
 * operands of a string concatenation, taken apart down to their literals and other leaves.
 */
object AnnotationValueCollector {
    @JvmStatic
    fun collect(value: PsiElement?): List<PsiElement> {
        val parts = ArrayList<PsiElement>()
        addParts(value, parts)
        return parts
    }

    /**
     * Nested arrays, concatenations and parentheses are opened recursively: {"a" + ("b"), c} gives
     * "a", "b", c in source order.
     */
    private fun addParts(value: PsiElement?, parts: MutableList<PsiElement>) {
        when (value) {
            // A missing attribute value adds nothing.
            null -> return
            is PsiArrayInitializerMemberValue -> value.initializers.forEach { addParts(it, parts) }
            is PsiPolyadicExpression -> value.operands.forEach { addParts(it, parts) }
            is PsiParenthesizedExpression -> addParts(value.expression, parts)
            else -> parts.add(value)
        }
    }
}
