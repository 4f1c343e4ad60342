/*
 * Maps column type names to JDBC type names, which are the constant names of java.sql.JDBCType
 * such as "INTEGER" or "TIMESTAMP". resolveJdbcType first reduces a declared column type to its
 * base name with DataTypeParser. It then applies one database-specific override and looks the name
 * up in a fixed table. fromJavaType looks up a fully qualified Java class name in a second table.
 * Both tables are filled once, when the object is first used, and are only read afterwards; both
 * methods return null for a name that has no entry.
 */
package com.lorveno.codegenerator.jdbc

import com.lorveno.codegenerator.database.schema.parser.DataTypeParser
import com.lorveno.codegenerator.m.a.typemap.ColumnTypes
import java.sql.JDBCType

object JdbcTypeMapper {

    /**
     * Keyed by base type names: the literal SQL names below and the names returned by ColumnTypes.
     */
    private val sqlTypeMap: SqlTypeMap = SqlTypeMap()
    private val javaTypeMap: JavaTypeMap = JavaTypeMap()

    /**
     * The Oracle check runs before the table lookup because the table maps DATE to DATE. For
     * databaseType "Oracle" and a base name "DATE" the result is "TIMESTAMP", while any other
     * database gets "DATE". The lookup matches keys exactly, so a base name with no entry, or with
     * different letter case than its key, gives null.
     */
    fun resolveJdbcType(dataTypeName: String, databaseType: String): String? {
        val baseType = DataTypeParser.parse(dataTypeName).getTypeName()
        // databaseType is compared with "Oracle" exactly, so "oracle" or "ORACLE" skips the
        // override.
        if ("Oracle" == databaseType && "DATE" == baseType) {
            return JDBCType.TIMESTAMP.name
        }
        return sqlTypeMap[baseType]
    }

    /**
     * Expects a fully qualified class name: "java.time.Instant" gives "TIMESTAMP", while the
     * simple name "Instant" is not a key and yields null.
     */
    fun fromJavaType(javaType: String): String? {
        if (javaTypeMap.containsKey(javaType)) {
            return javaTypeMap[javaType]
        }
        return null
    }

    /**
     * Several database names share one JDBC type; for example BLOB, TINYBLOB and MEDIUMBLOB all
     * give VARBINARY, while LONGBLOB gives LONGVARBINARY.
     */
    private class SqlTypeMap : HashMap<String, String>() {
        init {
            put("INT", JDBCType.INTEGER.name)
            put("TINYINT", "TINYINT")
            put("SMALLINT", "SMALLINT")
            put("MEDIUMINT", "INTEGER")
            put("BIGINT", "BIGINT")
            put("BIT", "BIT")
            put("FLOAT", "REAL")
            put("DOUBLE", "DOUBLE")
            put("DECIMAL", "DECIMAL")
            put("DATE", "DATE")
            put("DATETIME", "TIMESTAMP")
            put("TIMESTAMP", "TIMESTAMP")
            put("TIME", "TIME")
            put("CHAR", "CHAR")
            put("VARCHAR", "VARCHAR")
            put("BLOB", "VARBINARY")
            put("TINYBLOB", "VARBINARY")
            put("MEDIUMBLOB", "VARBINARY")
            put("LONGBLOB", "LONGVARBINARY")
            put("TEXT", "VARCHAR")
            put("MEDIUMTEXT", "LONGVARCHAR")
            put("LONGTEXT", "LONGVARCHAR")
            put("TINYTEXT", "VARCHAR")
            put("NUMBER", "NUMERIC")
            put("VARCHAR2", "VARCHAR")
            put("NVARCHAR2", JDBCType.NVARCHAR.name)
            put("REAL", JDBCType.REAL.name)
            put("NUMERIC", JDBCType.NUMERIC.name)

            // The ColumnTypes names are put after the literal names, so if one of them equals a
            // literal key, its value replaces the earlier one.
            put(ColumnTypes.integerType(), JDBCType.INTEGER.name)
            put(ColumnTypes.integerWrapperType(), JDBCType.INTEGER.name)
            put(ColumnTypes.longType(), JDBCType.BIGINT.name)
            put(ColumnTypes.longWrapperType(), JDBCType.BIGINT.name)
            put(ColumnTypes.shortType(), JDBCType.SMALLINT.name)
            put(ColumnTypes.shortWrapperType(), JDBCType.SMALLINT.name)
            put(ColumnTypes.byteType(), JDBCType.TINYINT.name)
            put(ColumnTypes.bitType(), JDBCType.BIT.name)
            put(ColumnTypes.dateType(), JDBCType.DATE.name)
            put(ColumnTypes.timestampWithTimezoneType(), JDBCType.TIMESTAMP_WITH_TIMEZONE.name)
            put(ColumnTypes.timestampType(), JDBCType.TIMESTAMP.name)
            put(ColumnTypes.stringType(), JDBCType.VARCHAR.name)
            put(ColumnTypes.textType(), JDBCType.LONGVARCHAR.name)
            put(ColumnTypes.longVarBinaryType(), JDBCType.LONGVARBINARY.name)
            put(ColumnTypes.timeWithTimezoneType(), JDBCType.TIME_WITH_TIMEZONE.name)
            put(ColumnTypes.timeType(), JDBCType.TIME.name)
            put(ColumnTypes.doubleType(), JDBCType.DOUBLE.name)
            put(ColumnTypes.charType(), JDBCType.CHAR.name)
            put(ColumnTypes.decimalType(), JDBCType.DECIMAL.name)
            put(ColumnTypes.numericType(), JDBCType.NUMERIC.name)
            put(ColumnTypes.bigDecimalType(), JDBCType.DECIMAL.name)
            put(ColumnTypes.floatType(), JDBCType.REAL.name)
        }
    }

    /**
     * Keys are written as Java source names, so the array entry is the string "java.lang.Byte[]".
     * Here java.lang.Float maps to FLOAT, whereas the SQL name FLOAT maps to REAL in the other
     * table.
     */
    private class JavaTypeMap : HashMap<String, String>() {
        init {
            put("java.lang.Integer", JDBCType.INTEGER.name)
            put("java.lang.Double", JDBCType.DOUBLE.name)
            put("java.lang.Long", JDBCType.BIGINT.name)
            put("java.lang.Float", JDBCType.FLOAT.name)
            put("java.lang.Boolean", JDBCType.BOOLEAN.name)
            put("java.util.Date", JDBCType.TIMESTAMP.name)
            put("java.time.Instant", JDBCType.TIMESTAMP.name)
            put("java.lang.String", JDBCType.VARCHAR.name)
            put("java.lang.Byte", JDBCType.TINYINT.name)
            put("java.lang.Byte[]", JDBCType.BINARY.name)
            put("java.math.BigDecimal", JDBCType.DECIMAL.name)
            put("java.lang.Short", JDBCType.SMALLINT.name)
            put("java.sql.Timestamp", JDBCType.TIMESTAMP.name)
            put("java.sql.Date", JDBCType.DATE.name)
            put("java.sql.Time", JDBCType.TIME.name)
            put("java.time.LocalDateTime", JDBCType.TIMESTAMP.name)
            put("java.time.LocalDate", JDBCType.DATE.name)
            put("java.time.LocalTime", JDBCType.TIME.name)
            put("java.time.OffsetDateTime", JDBCType.TIMESTAMP.name)
            put("java.time.OffsetTime", JDBCType.TIME.name)
            put("java.time.ZonedDateTime", JDBCType.TIMESTAMP_WITH_TIMEZONE.name)
            put("java.sql.Clob", JDBCType.CLOB.name)
        }
    }
}
