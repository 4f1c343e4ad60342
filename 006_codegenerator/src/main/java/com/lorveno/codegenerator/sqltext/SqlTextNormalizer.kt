package com.lorveno.codegenerator.sqltext

/** Tidies formatted SQL text: no trailing blanks on a line and no blank lines. */
object SqlTextNormalizer {
    /**
     * Lines of blanks are empty after trimEnd and are dropped with the truly empty ones.
     */
    fun normalize(sql: String): String =
        sql.lines().map { it.trimEnd() }.filter { it.isNotEmpty() }.joinToString("\n")
}
