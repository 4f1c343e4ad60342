package com.lorveno.codegenerator.types.database.column

/** The SQL column type for a (boxed) Java type, as generated table columns use it. */
object ColumnTypeMapper {
    /**
     * Only boxed names are keys, so primitives such as "int" fall back to VARCHAR. java.util.Date
     * and LocalDateTime both give DATETIME.
     */
    private val TYPES = mapOf(
            "java.lang.Integer" to "INT", "java.lang.Short" to "SMALLINT", "java.lang.Long" to "BIGINT",
            "java.lang.Double" to "DOUBLE", "java.lang.Float" to "FLOAT", "java.lang.Byte" to "TINYINT",
            "java.lang.Boolean" to "BIT", "java.lang.String" to "VARCHAR", "java.math.BigDecimal" to "DECIMAL",
            "java.util.Date" to "DATETIME", "java.sql.Timestamp" to "TIMESTAMP", "java.sql.Date" to "DATE",
            "java.time.LocalDateTime" to "DATETIME", "java.time.LocalDate" to "DATE", "java.time.LocalTime" to "TIME")

    /** Unknown types map to VARCHAR. */
    @JvmStatic
    fun toColumnType(javaType: String): String = TYPES[javaType] ?: "VARCHAR"
}
