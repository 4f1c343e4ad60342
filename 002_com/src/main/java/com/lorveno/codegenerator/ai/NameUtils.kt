package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.completion2.NameUtil

/**
 * Conversions between Java names and column names: the same helper as 001's NameUtil, to which
 * each member delegates.
 */
object NameUtils {

    /** Field name to column name: "userId" gives "user_id". */
    @JvmStatic
    fun toColumnName(fieldName: String): String = NameUtil.toColumnName(fieldName)

    /** Underscore name to lower camel case: "user_id" gives "userId"; null stays null. */
    @JvmStatic
    fun toCamelCase(name: String?): String? = name?.let { NameUtil.toCamelCase(it) }

    /**
     * The work is NameUtil.capitalize's; static so Java callers need no INSTANCE. Unlike
     * toCamelCase, a null name is not accepted.
     */
    @JvmStatic
    fun firstCharToUpper(name: String): String = NameUtil.capitalize(name)

    /**
     * The same delegation, to NameUtil.lowerFirst for the first letter.
     */
    @JvmStatic
    fun firstLower(name: String): String = NameUtil.lowerFirst(name)

    /** Table name to class name: "user_info" gives "UserInfo". */
    @JvmStatic
    fun toClassName(tableName: String): String = NameUtil.toClassName(tableName)
}
