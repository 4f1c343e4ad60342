/*
 * Value holder for an annotation member lookup: a presence flag, its value elements and its text,
 * each with a default.
 */
package com.lorveno.codegenerator.ai

import com.intellij.psi.PsiAnnotationMemberValue

data class AnnotationValueContext(
    val hasValue: Boolean = false,
    val valueElement: List<PsiAnnotationMemberValue>? = null,
    val valueText: String? = ""
)
