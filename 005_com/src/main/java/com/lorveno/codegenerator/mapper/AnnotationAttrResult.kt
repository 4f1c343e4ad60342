package com.lorveno.codegenerator.mapper

import com.intellij.psi.PsiAnnotationMemberValue

/** An annotation attribute that was found: its values (one, or each of an array) and its text. */
class AnnotationAttrResult(val isFound: Boolean = false,
                           val values: List<PsiAnnotationMemberValue> = emptyList(),
                           val text: String? = null)
