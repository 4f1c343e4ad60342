package com.lorveno.codegenerator.model;

/**
 * A column as the table-name completion lists it: the table it belongs to and its name.
 */
public class TableColumn {

    private String tableName;

    /**
     * Holds the column's name, as the class comment says.
     */
    private String fieldName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
