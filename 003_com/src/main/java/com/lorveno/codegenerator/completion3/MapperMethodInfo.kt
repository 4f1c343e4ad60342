/*
 * Carries two boolean flags and an optional PSI method, defaulting to false, false and null.
 */
package com.lorveno.codegenerator.completion3

import com.intellij.psi.PsiMethod

class MapperMethodInfo(
        val isMybatisFile: Boolean = false,
        val isAnnotation: Boolean = false,
        val method: PsiMethod? = null)
