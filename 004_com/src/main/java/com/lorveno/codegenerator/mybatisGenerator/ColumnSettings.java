/*
 * Holds two lists of per-column settings, overrides and ignored columns, each starting empty and
 * exposed through plain getters and setters.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.google.common.collect.Lists;

import java.util.List;

public class ColumnSettings {
    public List<MyColumnOverride> getColumnOverrides() {
        // Returns the live list, not a copy, so a caller that adds to it changes this object.
        return columnOverrides;
    }

    public List<MyIgnoredColumn> getIgnoredColumns() {
        return ignoredColumns;
    }

    List<MyColumnOverride> columnOverrides = Lists.newArrayList();
    List<MyIgnoredColumn> ignoredColumns = Lists.newArrayList();

    public void setColumnOverrides(List<MyColumnOverride> columnOverrides) {
        this.columnOverrides = columnOverrides;
    }

    public void setIgnoredColumns(List<MyIgnoredColumn> ignoredColumns) {
        this.ignoredColumns = ignoredColumns;
    }
}
