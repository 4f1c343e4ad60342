package com.lorveno.codegenerator.injector

import java.util.Locale

object SqlFragmentParser {
    class SqlRange(val start: Int, val end: Int)

    /** The range of the SQL without its leading and trailing whitespace (empty for blank SQL). */
    fun findSqlRange(sql: String): SqlRange {
        var start = 0
        var end = sql.length
        while (start < end && sql[start] <= ' ') {
            start++
        }
        while (end > start && sql[end - 1] <= ' ') {
            end--
        }
        return SqlRange(start, end)
    }

    /** MyBatis trim overrides: "AND |OR " gives ["AND ", "OR "], upper-cased. */
    fun splitKeywords(overrides: String): List<String> {
        return overrides.split("|").filter { it.isNotEmpty() }.map { it.uppercase(Locale.ENGLISH) }
    }
}
