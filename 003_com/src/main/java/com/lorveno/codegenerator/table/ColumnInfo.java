/*
 * Holds five string properties for one column: column, name, type, comment and Java type. Each has
 * a plain getter and setter with no checks, so any may be null until set, and none is derived from
 * another.
 */
package com.lorveno.codegenerator.table;

public class ColumnInfo {
    private String column;
    private String name;
    private String type;
    private String comment;
    private String javaType;

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
