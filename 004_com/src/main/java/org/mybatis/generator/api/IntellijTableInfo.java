/*
 * Carries one table as the IDE's data sources read it: its name, database type, remark, table type
 * and columns, with the primary-key columns in a second list. It is filled through setters and
 * read by the bridge's introspection.
 */
package org.mybatis.generator.api;

import org.mybatis.generator.api.intellij.IntellijColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table read from the IDE's data sources (or from a JDBC connection of this plugin): what
 * {@link MybatisGeneratorBridge} introspects instead of reading the database's metadata.
 */
public class IntellijTableInfo {
    /**
     * The bridge compares this name, ignoring case, with each table configuration's name, and uses
     * it as the generated table's name.
     */
    private String tableName;
    private String databaseType;
    private String tableRemark;
    private String tableType;
    /**
     * Both lists start empty rather than null, so a table whose reader sets no columns can still
     * be iterated. The setters replace the list itself, and the getters return the stored list.
     */
    private List<IntellijColumnInfo> columnInfos = new ArrayList<>();
    /**
     * Primary keys are kept apart from the columns. The bridge adds each one by name and skips
     * ignored ones, so only the name of an entry here is read.
     */
    private List<IntellijColumnInfo> primaryKeyColumns = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public String getTableRemark() {
        return tableRemark;
    }

    public void setTableRemark(String tableRemark) {
        this.tableRemark = tableRemark;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public List<IntellijColumnInfo> getColumnInfos() {
        return columnInfos;
    }

    public void setColumnInfos(List<IntellijColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
    }

    public List<IntellijColumnInfo> getPrimaryKeyColumns() {
        return primaryKeyColumns;
    }

    public void setPrimaryKeyColumns(List<IntellijColumnInfo> primaryKeyColumns) {
        this.primaryKeyColumns = primaryKeyColumns;
    }
}
