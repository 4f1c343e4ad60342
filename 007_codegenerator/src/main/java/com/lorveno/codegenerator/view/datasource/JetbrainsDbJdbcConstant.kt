package com.lorveno.codegenerator.view.datasource

/**
 * Names the database a JDBC url points at, by the url's sub-protocol.
 */
object JetbrainsDbJdbcConstant {

    private val DATABASE_BY_PROTOCOL = linkedMapOf(
        "mysql" to "MySql",
        "mariadb" to "MySql",
        "postgresql" to "PostgreSQL",
        "oracle" to "Oracle",
        "sqlserver" to "SqlServer",
        "jtds:sqlserver" to "SqlServer",
        "sqlite" to "Sqlite",
    )

    /**
     * For example "jdbc:mysql://localhost:3306/demo" gives "MySql"; a url of any other database
     * gives null.
     */
    @JvmStatic
    fun identifyDatabaseType(url: String): String? {
        val lower = url.trim().lowercase()
        if (!lower.startsWith("jdbc:")) return null
        // The colon after the key keeps a longer sub-protocol such as "jdbc:mysqlx:" from matching
        // "mysql".
        return DATABASE_BY_PROTOCOL.entries.firstOrNull { lower.startsWith("jdbc:${it.key}:") }?.value
    }
}
