/*
 * An expression tied to a column, stored in QueryModel's expressions list. Every new instance
 * starts with a default expression shared by the class, and setExpression can replace it.
 */
package com.lorveno.codegenerator.model.search;

public class OrderColumn {
    private String column;

    private String expression;

    /**
     * Computed once at class load with the same per-char XOR scheme and shared by all instances.
     */
    private static final String defaultExpression;
    static {
        // decodes the default expression
        char[] data = "".toCharArray();
        int[] keys = {56, 30, 12, 84, 111, 12, 20};
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            data[i] ^= 48 ^ keys[i % 7];
        }
        defaultExpression = new String(data).intern();
    }

    {
        // The instance initializer runs before any constructor body, so the default is already in
        // place when addExpression sets the column.
        expression = defaultExpression;
    }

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
