/*
 * A plain pair of a column and an expression; QueryModel holds a list of these, which it returns
 * from getGroups.
 */
package com.lorveno.codegenerator.model.search;

public class GroupEntry {
    private String column;
    private String expression;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
