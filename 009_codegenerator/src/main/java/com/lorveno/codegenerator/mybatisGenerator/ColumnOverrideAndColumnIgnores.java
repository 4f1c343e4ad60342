/*
 * Holds the two result lists that UserColumnsCalculator builds from the edited column table:
 * columns to override and columns to ignore. Both start as empty mutable lists, which the
 * calculator fills through the getters.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.google.common.collect.Lists;

import java.util.List;

public class ColumnOverrideAndColumnIgnores
{
    List<MyColumnOverride> columnOverrides = Lists.newArrayList();
    List<MyIgnoredColumn> ignoredColumns = Lists.newArrayList();

    public List<MyColumnOverride> getColumnOverrides() {
        return columnOverrides;
    }

    public List<MyIgnoredColumn> getIgnoredColumns() {
        return ignoredColumns;
    }

    public void setColumnOverrides(List<MyColumnOverride> columnOverrides) {
        this.columnOverrides = columnOverrides;
    }

    public void setIgnoredColumns(List<MyIgnoredColumn> ignoredColumns) {
        this.ignoredColumns = ignoredColumns;
    }
}
