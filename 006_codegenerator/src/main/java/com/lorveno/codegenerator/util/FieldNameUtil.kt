package com.lorveno.codegenerator.util

import java.beans.Introspector

/**
 * A null name gives "", since orEmpty replaces it first.
 */
object FieldNameUtil {
    /**
     * The bean property name for a class name: "Order" gives "order", "URLInfo" stays "URLInfo".
     */
    @JvmStatic
    fun toPropertyName(simpleName: String?): String = Introspector.decapitalize(simpleName.orEmpty())
}
