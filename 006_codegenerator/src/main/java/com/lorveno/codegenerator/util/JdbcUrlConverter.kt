package com.lorveno.codegenerator.util

/**
 * The JDBC url a generated MyBatis test configuration connects with.
 */
object JdbcUrlConverter {
    /**
     * A PostgreSQL url that names no database ("jdbc:postgresql://host:5432/") gets [defaultDatabase], which the
     * driver needs; every other url is returned as it is.
     */
    fun convert(url: String, defaultDatabase: String): String {
        val match = Regex("""^(jdbc:postgresql://[^/?]+)/?(\?.*)?$""").find(url.trim()) ?: return url
        return match.groupValues[1] + "/" + defaultDatabase + match.groupValues[2]
    }
}
