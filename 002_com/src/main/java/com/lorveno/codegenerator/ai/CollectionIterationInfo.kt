/*
 * Plain holder with identity equality for an iteration: two strings, an element, the collection
 * element and an index flag.
 */
package com.lorveno.codegenerator.ai

import com.intellij.psi.PsiElement

class CollectionIterationInfo(
    val first: String,
    val second: String,
    val third: PsiElement,
    val collectionElement: PsiElement,
    val isIndex: Boolean = false
)
