/*
 * Gathers the settings for one export: a table name, a column list with a separate primary column,
 * a ColumnSpec per FileType2, and groups of import and exclude strings, plus a ClassMeta context.
 * Each accessor stores or returns the reference as is, with no copying or checks.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.model.ClassMeta;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class ExportSettings {
    private List<ColumnConfig> columns;
    private ColumnConfig primaryColumn;
    /**
     * Starts null, unlike the two group lists, so it must be set before its entries are read.
     */
    private Map<FileType2, ColumnSpec> fieldTypes;
    /**
     * Starts as an empty list, so its getter is non-null until a setter passes null; the getter
     * returns this same list, so adding to it changes these settings.
     */
    private List<List<String>> importGroups= Lists.newArrayList();
    private List<List<String>> excludeGroups = Lists.newArrayList();
    private String tableName;

    private ClassMeta context;



    public ClassMeta getContext() {
        return context;
    }

    public void setContext(ClassMeta context) {
        this.context = context;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnConfig> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnConfig> columns) {
        this.columns = columns;
    }

    public ColumnConfig getPrimaryColumn() {
        return primaryColumn;
    }

    public void setPrimaryColumn(ColumnConfig primaryColumn) {
        this.primaryColumn = primaryColumn;
    }

    public Map<FileType2, ColumnSpec> getFieldTypes() {
        return fieldTypes;
    }

    public void setFieldTypes(Map<FileType2, ColumnSpec> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    public List<List<String>> getImportGroups() {
        return importGroups;
    }

    public void setImportGroups(List<List<String>> importGroups) {
        this.importGroups = importGroups;
    }

    public List<List<String>> getExcludeGroups() {
        return excludeGroups;
    }

    public void setExcludeGroups(List<List<String>> excludeGroups) {
        this.excludeGroups = excludeGroups;
    }
}
