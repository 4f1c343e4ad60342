package com.lorveno.codegenerator.completion2

import com.intellij.psi.util.PropertyUtilBase

/**
 * Java bean naming: the property an accessor method stands for.
 */
object BeanNames {

    /** "setUserName"/"getUserName"/"isActive" give "userName"/"active"; any other name stays as it is. */
    @JvmStatic
    fun toPropertyName(methodName: String): String = PropertyUtilBase.getPropertyName(methodName) ?: methodName
}
