package com.lorveno.codegenerator.dialog2

/**
 * Name forms of classes and tables.
 */
object TableNameUtils {

    /** The simple name of a qualified class name: "com.example.UserMapper" gives "UserMapper". */
    @JvmStatic
    fun toSimpleName(qualifiedName: String): String = qualifiedName.substringAfterLast('.')
}
