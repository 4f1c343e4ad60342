/*
 * Pairs a completion lookup element with a numeric score and its PSI type.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiType

class ScoredElement(
        val builder: LookupElementBuilder,
        val score: Double,
        val type: PsiType)
