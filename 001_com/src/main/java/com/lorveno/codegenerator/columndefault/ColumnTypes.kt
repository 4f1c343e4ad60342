/*
 * Returns SQL Server column type names, one plain string per function, with no length or precision
 * attached.
 */
package com.lorveno.codegenerator.columndefault

/**
 * The SQL Server column types columndefault.ColumnDefaults offers a Java type.
 */
object ColumnTypes {
    fun intType() = "int"
    fun bigIntType() = "bigint"
    fun smallIntType() = "smallint"
    fun tinyIntType() = "tinyint"
    fun bitType() = "bit"
    /**
     * In SQL Server, real is a 4-byte floating type, while float without a precision is 8 bytes,
     * hence this pairing.
     */
    fun floatType() = "real"
    fun doubleType() = "float"
    fun decimalType() = "decimal"
    fun dateTimeType() = "datetime"
    fun dateType() = "date"
    fun timestampType() = "datetime2"
    fun timeType() = "time"
    fun charType() = "char"
    fun varcharType() = "varchar"
    fun nvarcharType() = "nvarchar"
    fun textType() = "text"
    fun varbinaryType() = "varbinary"
}
