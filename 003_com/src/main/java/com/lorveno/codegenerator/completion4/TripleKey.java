/*
 * Value key made of database, table and column names. equals and hashCode both use all three
 * fields, so keys built from the same three names match in hash maps and sets.
 */
package com.lorveno.codegenerator.completion4;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TripleKey {
    private String databaseName;
    private String tableName;
    private String columnName;

    public TripleKey(String databaseName, String tableName, String columnName) {
        this.databaseName = databaseName;
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Setters change fields that equals and hashCode read, so a key must not be changed while it
     * sits in a hashed collection.
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance never equals a plain TripleKey.
        if (o == null || getClass() != o.getClass()) return false;

        TripleKey tripleKey = (TripleKey) o;

        // EqualsBuilder compares with null checks, so two keys whose table names are both null
        // still match on that field.
        return new EqualsBuilder()
                .append(databaseName, tripleKey.databaseName)
                .append(tableName, tripleKey.tableName)
                .append(columnName, tripleKey.columnName)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(databaseName)
                .append(tableName)
                .append(columnName)
                .toHashCode();
    }
}
