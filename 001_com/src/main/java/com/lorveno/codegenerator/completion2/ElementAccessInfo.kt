package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiElement

/**
 * isIndex defaults to false, so callers must set it explicitly for indexed access.
 */
internal class ElementAccessInfo(val first: String, val second: String, val third: PsiElement, val collectionElement: PsiElement, val isIndex: Boolean = false)
