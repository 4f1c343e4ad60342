package com.lorveno.codegenerator.sqlkeyword;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/** Names of the MyBatis mapper tags and of the parameter attributes of {@code #{…}}, as the mapper XML helpers test them. */
public final class TagConstants {

    /** Statement tags: each one stands for a mapper method of the same id. */
    public static final Set<String> STATEMENT_TAGS = ImmutableSet.of("select", "insert", "update", "delete");
    /**
     * These are aliases of the same set instance, so every caller's name tests the same four tags.
     * Changing STATEMENT_TAGS changes them all.
     */
    public static final Set<String> SQL_STATEMENT_TAGS = STATEMENT_TAGS;
    public static final Set<String> RUNNABLE_TAGS = STATEMENT_TAGS;
    public static final Set<String> tagSet = STATEMENT_TAGS;

    /** Tags whose text is SQL: the statements and the {@code <sql>} fragment. */
    public static final Set<String> INJECTABLE_TAGS = ImmutableSet.of("select", "insert", "update", "delete", "sql");
    /**
     * This is the same instance as INJECTABLE_TAGS. Unlike the statement set, it also holds sql.
     */
    public static final Set<String> INJECTION_TAGS = INJECTABLE_TAGS;
    public static final Set<String> sqlTagNames = INJECTABLE_TAGS;

    /** Tags whose attributes the completion in mapper XML serves. */
    public static final Set<String> SUPPORTED_TAGS = ImmutableSet.of("select", "insert", "update", "delete", "sql",
            "resultMap", "include", "if", "foreach", "where", "set", "trim", "choose", "when", "otherwise", "bind");

    /** Attributes of a parameter {@code #{name, jdbcType=…}}. */
    public static final Set<String> KEYWORDS = ImmutableSet.of("javaType", "jdbcType", "mode", "numericScale",
            "resultMap", "typeHandler", "jdbcTypeName");
    /**
     * This is the same instance as KEYWORDS. Set.contains compares exactly, so attribute names are
     * case-sensitive.
     */
    public static final Set<String> BODY_SYMBOLS = KEYWORDS;

    /** Values of {@code jdbcType}: the names of {@code org.apache.ibatis.type.JdbcType}. */
    public static final Set<String> TYPE_NAMES = ImmutableSet.of("ARRAY", "BIT", "TINYINT", "SMALLINT", "INTEGER",
            "BIGINT", "FLOAT", "REAL", "DOUBLE", "NUMERIC", "DECIMAL", "CHAR", "VARCHAR", "LONGVARCHAR", "DATE", "TIME",
            "TIMESTAMP", "BINARY", "VARBINARY", "LONGVARBINARY", "NULL", "OTHER", "BLOB", "CLOB", "BOOLEAN", "CURSOR",
            "UNDEFINED", "NVARCHAR", "NCHAR", "NCLOB", "STRUCT", "JAVA_OBJECT", "DISTINCT", "REF", "DATALINK", "ROWID",
            "LONGNVARCHAR", "SQLXML", "DATETIMEOFFSET", "TIME_WITH_TIMEZONE", "TIMESTAMP_WITH_TIMEZONE");
    /**
     * This is the same instance as TYPE_NAMES. The names are upper case, so a lower-case jdbcType
     * value does not match.
     */
    public static final Set<String> TYPE_SYMBOLS = TYPE_NAMES;

    private TagConstants() {
    }
}
