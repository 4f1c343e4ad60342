/*
 * Mutable per-table settings: the table name, its ColumnFormatter metadata, an example name, and
 * flags named overwrite and active. The flags are primitives and default to false, while the
 * reference fields start null; nothing here checks or links the values.
 */
package com.lorveno.codegenerator.model;

public class TableConfig {
    private String tableName;
    private ColumnFormatter metadata;
    private boolean overwrite;
    private String exampleName;
    private boolean active;

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public TableConfig() {
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ColumnFormatter getMetadata() {
        return this.metadata;
    }

    public void setMetadata(ColumnFormatter metadata) {
        this.metadata = metadata;
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getExampleName() {
        return this.exampleName;
    }

    public void setExampleName(String exampleName) {
        this.exampleName = exampleName;
    }
}
