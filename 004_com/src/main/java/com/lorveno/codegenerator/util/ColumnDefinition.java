package com.lorveno.codegenerator.util;

/**
 * One column of a database table as the column readers hand it on: its name (lower case) and the Java
 * type it maps to, plus what the readers may know of it besides.
 */
public class ColumnDefinition {

    /**
     * Only columnName and javaType have setters here. The other fields read as null or false until
     * something else fills them.
     */
    private String columnName;
    private String javaType;
    private String jdbcType;
    private boolean nullable;
    private boolean primaryKey;
    private boolean autoIncrement;
    private String defaultValue;
    private String comment;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getComment() {
        return comment;
    }
}
