/*
 * Holds one sort column and its direction string, which starts as "asc" until setOrder replaces it
 * with any value.
 */
package com.lorveno.codegenerator.querymodel.config;

public class OrderByItem {

    private String column;
    private String order = "asc";

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
