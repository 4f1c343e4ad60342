package com.lorveno.codegenerator.util

import com.intellij.psi.PsiElement

/** An annotation attribute's value as [PsiHelper.findAnnotationValue] finds it: whether there is one, its element and text. */
data class AnnotationValue(val hasValue: Boolean = false, val valueElement: PsiElement? = null, val valueText: String = "")
