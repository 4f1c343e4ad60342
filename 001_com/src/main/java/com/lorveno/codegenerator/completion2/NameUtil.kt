package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mybatisGenerator.Delimiters
import com.lorveno.codegenerator.mybatisGenerator.KeywordChecker
import org.apache.commons.lang3.StringUtils

/**
 * Name forms of fields, columns and classes, and the indent of generated SQL. The same
 * helper 005 calls mapper.ColumnListBuilder: the indent is its one setting, the conversions it has are its.
 */
object NameUtil {

    /** One level of indent in generated SQL (the generator plugin sets its own). */
    val indent: String
        get() = ColumnListBuilder.indent

    /**
     * This and lowerFirst throw on an empty name, because substring(0, 1) needs one character.
     */
    @JvmStatic
    fun capitalize(name: String): String = name.substring(0, 1).uppercase() + name.substring(1)

    @JvmStatic
    fun lowerFirst(name: String): String = name.substring(0, 1).lowercase() + name.substring(1)

    /** userName gives user_name; null gives "". */
    @JvmStatic
    fun toColumnName(field: String?): String = ColumnListBuilder.toUnderscore(field)

    /** user_name and USER_NAME give userName; userName stays. */
    @JvmStatic
    fun toCamelCase(name: String): String {
        val camelCase = StringBuilder()
        // USER_NAME splits into USER and NAME, which become user and name, giving userName. A part
        // holding lower-case letters keeps its own case.
        for ((i, part) in name.split("_").withIndex()) {
            // a word without lower-case letters is taken as all lower case
            val word = if (part.none { it in 'a'..'z' }) part.lowercase() else part
            camelCase.append(if (i == 0) StringUtils.uncapitalize(word) else StringUtils.capitalize(word))
        }
        return camelCase.toString()
    }

    /** The property of a column: user_name gives userName. */
    @JvmStatic
    fun toPropertyName(column: String): String = toCamelCase(column)

    /** The class of a table: user_info gives UserInfo. */
    @JvmStatic
    fun toClassName(name: String): String = StringUtils.capitalize(toCamelCase(name))

    /** The name as the database takes it: an SQL reserved word is quoted with the database's delimiters. */
    @JvmStatic
    fun formatName(name: String, databaseType: String): String {
        // Only reserved words are quoted; every other name is returned unchanged.
        if (KeywordChecker.isKeyword(name)) {
            val delimiters = Delimiters.forDatabase(databaseType)
            return delimiters.beginDelimiter + name + delimiters.endDelimiter
        }
        return name
    }
}
