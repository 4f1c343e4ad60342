/*
 * A mutable bean with a no-argument constructor and one that takes only the column name. The other
 * four values start null and are set one at a time through setters, which do no checks.
 */
package com.lorveno.codegenerator.myconfigurable;

/**
 * A column whose generated property, Java type, JDBC type or type handler differs from what
 * MyBatis Generator would choose.
 */
public class MyColumnOverride {
    private String columnName;
    private String javaProperty;
    private String javaType;
    private String jdbcType;
    private String typeHandler;

    public MyColumnOverride() {
    }

    /**
     * Only the column name is set here; the property, Java type, JDBC type and type handler stay
     * null until their setters are called.
     */
    public MyColumnOverride(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getJavaProperty() {
        return javaProperty;
    }

    public void setJavaProperty(String javaProperty) {
        this.javaProperty = javaProperty;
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

    public void setJdbcType(String jdbcType) {
        this.jdbcType = jdbcType;
    }

    public String getTypeHandler() {
        return typeHandler;
    }

    public void setTypeHandler(String typeHandler) {
        this.typeHandler = typeHandler;
    }
}
