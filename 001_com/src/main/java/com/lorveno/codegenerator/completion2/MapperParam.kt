package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

/**
 * A name a statement's OGNL and #{} expressions can use: a mapper method parameter (under its own,
 * annotated or index name), _parameter, an include property or a local variable, with its type, the
 * element that declares it and how it is named.
 */
data class MapperParam(
    val name: String,
    val type: PsiType,
    val element: PsiElement,
    val style: ParamStyle = ParamStyle.COMMON
)
