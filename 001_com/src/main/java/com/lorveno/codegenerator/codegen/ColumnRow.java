/*
 * Mutable holder for one row of the result-class table, with the SQL column name, the Java field
 * name and the fully qualified field type. CreateResultClassDialog.buildRows fills it, and
 * toTableData copies its values into table cells.
 */
package com.lorveno.codegenerator.codegen;

public class ColumnRow{

    private String columnName;

    private String fieldType;

    private String fieldName;

    /**
     * buildRows never sets this, so it stays null for rows built there.
     */
    private String comment;


    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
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
