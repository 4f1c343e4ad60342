/*
 * A mutable holder for one condition: a column name, the operator applied to it and an optional
 * value. ConditionSource creates it with only the column set and fills in the operator and value
 * later through its setLast methods.
 */
package com.lorveno.codegenerator.model.base;

public class ColumnInfo {
    private String column;
    private String operator;
    private String value;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
