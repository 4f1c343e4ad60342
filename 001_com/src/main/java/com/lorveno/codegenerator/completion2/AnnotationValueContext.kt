/*
 * Immutable holder for an annotation value: a presence flag, its member value elements and its
 * text.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiAnnotationMemberValue

data class AnnotationValueContext(val hasValue: Boolean = false, val valueElement: List<PsiAnnotationMemberValue>? = null, val valueText: String? = "") {
}
