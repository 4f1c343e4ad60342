/*
 * String constants naming JDBC types in groups: character, integer, floating point and decimal,
 * and date-time. Each value is its constant name without the JDBC_ prefix, matching a
 * java.sql.JDBCType name.
 */
package com.lorveno.codegenerator.codegen.dialect;

public class JdbcTypes {
    public static final String JDBC_CHAR = "CHAR";
    public static final String JDBC_VARCHAR = "VARCHAR";
    public static final String JDBC_LONGVARCHAR = "LONGVARCHAR";

    /**
     * Integer family, from a single bit up to BIGINT.
     */
    public static final String JDBC_BIT = "BIT";
    public static final String JDBC_TINYINT = "TINYINT";
    public static final String JDBC_SMALLINT = "SMALLINT";
    public static final String JDBC_INTEGER = "INTEGER";
    public static final String JDBC_BIGINT = "BIGINT";

    public static final String JDBC_REAL = "REAL";
    public static final String JDBC_DOUBLE = "DOUBLE";
    public static final String JDBC_FLOAT = "FLOAT";
    public static final String JDBC_DECIMAL = "DECIMAL";
    public static final String JDBC_NUMERIC = "NUMERIC";

    public static final String JDBC_DATE = "DATE";
    public static final String JDBC_TIME = "TIME";
    public static final String JDBC_TIMESTAMP = "TIMESTAMP";
}
