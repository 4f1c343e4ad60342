package com.lorveno.codegenerator.mapper

import org.apache.commons.lang3.StringUtils

/** Name forms of columns, fields and classes. */
object ColumnListBuilder {
    /** UserInfo / userInfo -> user_info (null: empty). */
    @JvmStatic
    fun toUnderscore(name: String?): String {
        if (name == null) return ""
        val sb = StringBuilder()
        for ((i, c) in name.withIndex()) {
            if (c.isUpperCase() && i > 0 && name[i - 1] != '_') sb.append('_')
            sb.append(c.lowercaseChar())
        }
        return sb.toString()
    }

    /** user_name -> userName, UserMapper -> userMapper (null: empty). */
    @JvmStatic
    fun toFieldName(name: String?): String {
        if (name == null) return ""
        val parts = name.split('_').filter { it.isNotEmpty() }
        if (parts.isEmpty()) return name
        return StringUtils.uncapitalize(parts[0]) + parts.drop(1).joinToString("") { StringUtils.capitalize(it.lowercase()) }
    }

    /** The parameter name for an object of a class: User -> user. */
    @JvmStatic
    fun paramName(className: String): String = StringUtils.uncapitalize(className)
}
