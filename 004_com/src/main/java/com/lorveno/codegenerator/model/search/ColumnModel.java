/*
 * One sort entry made of a column and its direction. QueryModel's addSortColumn and
 * addSortDirection each create an entry with only one of these fields set.
 */
package com.lorveno.codegenerator.model.search;

public class ColumnModel {
    private String column;
    private String direction;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
