/*
 * Mutable state: a depth counter, an inferred flag, (Int, Int, PsiElement) entries and a nullable
 * declared type, starting at 0, false, empty and null.
 */
package com.lorveno.codegenerator.completion2

import com.google.common.collect.Lists
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

class ExpressionState {

    var depth = 0

    var inferred = false

    var entries: MutableList<Triple<Int, Int, PsiElement>> = Lists.newArrayList()

    var declaredType: PsiType? = null

}
