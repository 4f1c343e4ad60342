package com.lorveno.codegenerator.reference.element

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase

/**
 * A reference of a SQL element to itself, so the element counts as resolved.
 */
class ElementReference(element: PsiElement) : PsiReferenceBase<PsiElement>(element) {
    /**
     * Resolving to itself keeps the IDE from marking the element as unresolved.
     */
    override fun resolve(): PsiElement = element
}
