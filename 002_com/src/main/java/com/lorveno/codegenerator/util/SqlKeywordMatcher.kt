package com.lorveno.codegenerator.util

/**
 * Tells which statement keyword (select, insert, update, delete) a word or method name starts with.
 */
object SqlKeywordMatcher {
    private val KEYWORDS = setOf("select", "insert", "update", "delete")

    /**
     * Exposes only whether a keyword was found.
     */
    class Match(private val keyword: String?) {
        fun isFound(): Boolean = keyword != null
    }

    @JvmStatic
    fun match(text: String): Match {
        val word = text.trim().lowercase()
        // A case-insensitive prefix: "selectById" and "SelectAll" match select, while "getUser"
        // matches none.
        return Match(KEYWORDS.firstOrNull { word.startsWith(it) })
    }
}
