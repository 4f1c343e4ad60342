/*
 * Pairs a database column name with a field's name, type and comment; each getter returns whatever
 * its setter last stored, or null if it was never set.
 */
package com.lorveno.codegenerator.metadata;

public class FieldColumnMapping {

    private String columnName;

    private String fieldName;

    /**
     * The type is kept as a plain string, with no validation or conversion here.
     */
    private String fieldType;

    /**
     * Free-text comment that travels with the mapping and may stay null.
     */
    private String comment;

    /**
     * 获取列名称。
     * @return 列名称
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 设置列名称。
     * @param columnName 列名称。
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
