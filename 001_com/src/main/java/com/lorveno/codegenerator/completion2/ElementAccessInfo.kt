package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiElement

/**
 * index defaults to false, so callers must set it explicitly for indexed access.
 */
internal class ElementAccessInfo(val qualifier: String, val name: String, val element: PsiElement, val collectionElement: PsiElement, val index: Boolean = false)
