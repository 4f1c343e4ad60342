package com.lorveno.codegenerator.m.a.typemap

/**
 * Column type names that databases report besides the plain ones (PostgreSQL's internal names,
 * time zone variants), each keyed in JdbcTypeMapper to its JDBC type.
 */
object ColumnTypes {
    /**
     * Upper-case names matched against the type names a database reports. Several are PostgreSQL
     * aliases, e.g. INT4 and INT8 for integer and bigint.
     */
    fun integerType() = "INTEGER"
    fun integerWrapperType() = "INT4"
    fun longType() = "INT8"
    fun longWrapperType() = "BIGSERIAL"
    fun shortType() = "INT2"
    fun shortWrapperType() = "SMALLSERIAL"
    fun byteType() = "INT1"
    fun bitType() = "BOOL"
    fun dateType() = "DATE"
    fun timestampWithTimezoneType() = "TIMESTAMPTZ"
    fun timestampType() = "TIMESTAMP"
    fun stringType() = "CHARACTER"
    fun textType() = "CLOB"
    fun longVarBinaryType() = "BYTEA"
    fun timeWithTimezoneType() = "TIMETZ"
    fun timeType() = "TIME"
    fun doubleType() = "FLOAT8"
    fun charType() = "BPCHAR"
    fun decimalType() = "DEC"
    fun numericType() = "NUMERIC"
    fun bigDecimalType() = "MONEY"
    fun floatType() = "FLOAT4"

    // The PostgreSQL column types m.a.typemap.ColumnConfigFactory offers a Java type (PostgreSQL has no
    // TINYINT, DATETIME or BLOB: their nearest types stand for them).
    fun INT() = "INTEGER"
    /**
     * The _ID variants are the auto-numbered types for key columns: SERIAL and BIGSERIAL.
     */
    fun INT_ID() = "SERIAL"
    fun BIGINT() = "BIGINT"
    fun BIGINT_ID() = "BIGSERIAL"
    fun FLOAT() = "REAL"
    fun DOUBLE() = "DOUBLE PRECISION"
    fun BOOLEAN() = "BOOLEAN"
    fun BIT() = "BIT"
    fun DECIMAL() = "DECIMAL"
    fun SMALLINT() = "SMALLINT"
    /**
     * Gives the same type as SMALLINT(), so a byte field and a short field get one column type.
     */
    fun TINYINT() = "SMALLINT"
    /**
     * Gives the same type as TIMESTAMP().
     */
    fun DATETIME() = "TIMESTAMP"
    fun TIMESTAMP() = "TIMESTAMP"
    fun DATE() = "DATE"
    fun TIME() = "TIME"
    fun TIME_OFFSET() = "TIMETZ"
    fun VARCHAR() = "VARCHAR"
    fun TEXT() = "TEXT"
    fun CHAR() = "CHAR"
    fun BLOB() = "BYTEA"
}
