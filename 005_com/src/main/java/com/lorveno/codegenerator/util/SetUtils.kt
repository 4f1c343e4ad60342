package com.lorveno.codegenerator.util

import java.util.regex.Pattern

object SetUtils {
    /** Start of the first match of the regex in the text, or -1. */
    fun indexOfRegex(text: String, regex: String): Int {
        // The regex is compiled on every call; an invalid pattern throws PatternSyntaxException.
        val matcher = Pattern.compile(regex).matcher(text)
        return if (matcher.find()) matcher.start() else -1
    }

    /**
     * The member of the set that equals the value once whitespace is ignored ("a != null" and
     * "a!=null" are one test), or null.
     */
    fun findInSet(value: String, set: Collection<String>): String? {
        // Whitespace is removed, not collapsed, so "a b" equals "ab". The first matching member in
        // iteration order wins.
        val key = value.replace(Regex("\\s+"), "")
        return set.firstOrNull { it.replace(Regex("\\s+"), "") == key }
    }

    /** Whether the text starts with one of the prefixes. */
    fun matchesAny(text: String, prefixes: Collection<String>): Boolean = prefixes.any { text.startsWith(it) }
}
