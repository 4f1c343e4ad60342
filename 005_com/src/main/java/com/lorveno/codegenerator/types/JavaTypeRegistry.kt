package com.lorveno.codegenerator.types

/** Java types that MyBatis binds as one value (not as an object with properties). */
object JavaTypeRegistry {
    @JvmField
    val BASIC_TYPES: Set<String> = setOf(
            "java.lang.Integer", "java.lang.Short", "java.lang.Long", "java.lang.Double", "java.lang.Float",
            "java.lang.Byte", "java.lang.Boolean", "java.lang.Character", "java.lang.String",
            "java.util.Date", "java.sql.Date", "java.sql.Timestamp", "java.sql.Time", "java.math.BigDecimal",
            "java.math.BigInteger", "java.time.LocalDate", "java.time.LocalDateTime", "java.time.LocalTime",
            "int", "short", "long", "double", "float", "byte", "boolean", "char", "byte[]")
}
