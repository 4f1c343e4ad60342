package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.table.model.element.ColumnInfo
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.internal.db.SqlReservedWords

/** Name forms of columns, fields and classes. */
object ColumnListBuilder {
    /** UserInfo / userInfo -> user_info (null: empty). */
    @JvmStatic
    fun toUnderscore(name: String?): String {
        // "UserInfo" gives "user_info". The i > 0 check keeps a leading capital from getting '_',
        // and the '_' check turns "user_Name" into "user_name".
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
        // A name made only of underscores ("__") is returned unchanged.
        if (parts.isEmpty()) return name
        return StringUtils.uncapitalize(parts[0]) + parts.drop(1).joinToString("") { StringUtils.capitalize(it.lowercase()) }
    }

    /** The parameter name for an object of a class: User (or com.example.User) -> user. */
    @JvmStatic
    fun paramName(className: String): String = StringUtils.uncapitalize(className.substringAfterLast('.'))

    /** One level of indent in the statements generated from method names. */
    @JvmField
    var indent: String = "    "

    /**
     * The columns of the fields (fieldMap and extraMap give the column and the jdbcType by the
     * lower-cased field name); a column that is an SQL reserved word is quoted for the database.
     */
    @JvmStatic
    fun build(fields: List<String>, fieldMap: Map<String, String>, extraMap: Map<String, String>, database: String): List<ColumnInfo> {
        return fields.map { field ->
            var column = fieldMap[field.lowercase()] ?: toUnderscore(field)
            if (SqlReservedWords.containsWord(column)) {
                // MySQL (any case of "MySql") gets backticks; every other database gets double
                // quotes.
                column = if (database.equals("MySql", true)) "`$column`" else "\"$column\""
            }
            val info = ColumnInfo(column, field)
            info.jdbcType = extraMap[field.lowercase()]
            info
        }
    }
}
