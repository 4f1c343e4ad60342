/*
 * Mutable pair of a column's type name and an unsigned flag; a new object has a null type and
 * unsigned set to false.
 */
package com.lorveno.codegenerator.sql.select;

public class ColumnInfo {
    private boolean unsigned;
    private String type;

    public boolean isUnsigned() {
        return unsigned;
    }

    public void setUnsigned(boolean unsigned) {
        this.unsigned = unsigned;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
