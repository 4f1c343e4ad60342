package com.lorveno.codegenerator.ai

/**
 * Conversions between Java names and column names.
 */
object NameUtils {

    /**
     * Field name to column name: "userId" gives "user_id", "URL" gives "u_r_l".
     */
    @JvmStatic
    fun toColumnName(fieldName: String): String {
        val sb = StringBuilder()
        for ((i, c) in fieldName.withIndex()) {
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_')
            }
            sb.append(Character.toLowerCase(c))
        }
        return sb.toString()
    }

    /**
     * Underscore name to lower camel case: "user_id" gives "userId"; null stays null.
     */
    @JvmStatic
    fun toCamelCase(name: String?): String? {
        if (name == null) {
            return null
        }
        val sb = StringBuilder()
        var upperNext = false
        for (c in name) {
            if (c == '_') {
                upperNext = sb.isNotEmpty()
                continue
            }
            sb.append(if (upperNext) Character.toUpperCase(c) else Character.toLowerCase(c))
            upperNext = false
        }
        return sb.toString()
    }

    @JvmStatic
    fun firstCharToUpper(name: String): String = name.replaceFirstChar { it.uppercaseChar() }

    @JvmStatic
    fun firstLower(name: String): String = name.replaceFirstChar { it.lowercaseChar() }

    /**
     * Table name to class name: "user_info" gives "UserInfo".
     */
    @JvmStatic
    fun toClassName(tableName: String): String = firstCharToUpper(toCamelCase(tableName)!!)
}
