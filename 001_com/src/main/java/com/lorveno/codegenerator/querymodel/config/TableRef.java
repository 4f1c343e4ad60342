/*
 * Names one table with an alias; both are plain strings, null until set, and nothing here checks
 * their format.
 */
package com.lorveno.codegenerator.querymodel.config;

public class TableRef {

    private String table;
    private String alias;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
