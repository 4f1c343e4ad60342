/*
 * Immutable holder of an optional PSI method plus two flags, which default to false.
 */
package com.lorveno.codegenerator.util

import com.intellij.psi.PsiMethod

class MapperMethodInfo(private val mybatisFile: Boolean = false, private val annotation: Boolean = false, val method: PsiMethod? = null){
    fun isMybatisFile() = mybatisFile
    fun isAnnotation() = annotation
}
