/*
 * Mutable resolution state: a resolved flag, a depth counter, element triples and an optional
 * type.
 */
package com.lorveno.codegenerator.ai

import com.google.common.collect.Lists
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import kotlin.Triple

class ExpressionState {
    var resolved: Boolean = false
    var depth: Int = 0
    /**
     * Starts empty; it is typed as a read-only List, so this property is replaced rather than
     * appended to.
     */
    var elements: List<Triple<Int, Int, PsiElement>> = Lists.newArrayList()
    var type: PsiType? = null
}
