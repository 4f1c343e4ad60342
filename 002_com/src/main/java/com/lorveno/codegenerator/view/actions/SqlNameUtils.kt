package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.ai.NameUtils

/**
 * Helpers for deriving Mybatis parameter and method names from an SQL statement.
 */
object SqlNameUtils {

    /**
     * Converts a DB column or function-call identifier into a valid Java identifier.
     * Removes backticks, double quotes and brackets, turns parentheses, dots and other
     * non-identifier characters into `_`, then camel-cases any `_` separators.
     */
    @JvmStatic
    fun toCamelCaseName(rawName: String): String {
        // Example: count(id) becomes count_id_ here, and the trim below turns it into count_id.
        val sanitized = rawName
            .replace("`", "")
            .replace("\"", "")
            .replace("[", "")
            .replace("]", "")
            .replace("(", "_")
            .replace(")", "_")
            .replace(".", "_")
            .replace(Regex("[^A-Za-z0-9_]+"), "_")
        // Trims underscores left by a closing parenthesis or by leading and trailing symbols.
        val stripped = sanitized.trim('_')
        if (stripped.isBlank()) {
            // last-line fallback so we never produce an empty method/parameter name.
            return "param"
        }
        return if (stripped.contains("_")) {
            NameUtils.toCamelCase(stripped)!!
        } else {
            // already camel-case input keep as-is but ensure first letter lowercase.
            stripped.replaceFirstChar { it.lowercase() }
        }
    }

    /**
     * Replaces the LAST occurrence of `needle` inside [whole] with `#{[paramName]}`.
     * If [needle] is not contained in [whole], returns [whole] unchanged.
     */
    @JvmStatic
    fun replaceLastWithParam(whole: String, needle: String, paramName: String): String {
        val idx = whole.lastIndexOf(needle)
        if (idx < 0) {
            return whole
        }
        // Example: ("id = 5", "5", "id") gives "id = #{id}".
        return whole.replaceRange(idx, idx + needle.length, "#{$paramName}")
    }

    /**
     * Builds the method name following Mybatis conventions:
     * `<op>ByCondition`, `insertSelective`, `updateSelective`.
     */
    @JvmStatic
    fun methodNameFor(sql: String?): String {
        return when (sqlCommandType(sql)) {
            "delete" -> "deleteByCondition"
            "insert" -> "insertSelective"
            "update" -> "updateSelective"
            else -> "selectByCondition"
        }
    }

    /** Maps the leading keyword of [sql] to a Mybatis select/insert/update/delete type. */
    @JvmStatic
    fun sqlCommandType(sql: String?): String {
        if (sql == null) {
            return "select"
        }
        // Leading whitespace and case are ignored; null and anything not starting with insert,
        // update or delete count as select.
        val normalized = sql.trim().lowercase()
        return when {
            normalized.startsWith("insert") -> "insert"
            normalized.startsWith("update") -> "update"
            normalized.startsWith("delete") -> "delete"
            else -> "select"
        }
    }

    /**
     * Compares the whole argument with "select", so it expects a value from sqlCommandType, not
     * raw SQL.
     */
    @JvmStatic
    fun returnTypeFor(sql: String): String = if (sql == "select") "Integer" else "int"
}
