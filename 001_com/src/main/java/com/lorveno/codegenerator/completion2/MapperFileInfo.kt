/*
 * Carries three facts: whether a file is a mybatis mapper, whether it is annotated, and an
 * optional method.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.psi.PsiMethod

class MapperFileInfo (
    val mybatisFile: Boolean = false,
    val annotation: Boolean = false,
    val method: PsiMethod? = null
)
