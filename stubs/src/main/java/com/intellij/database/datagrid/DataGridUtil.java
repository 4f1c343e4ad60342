// Stand-in for the IDE's class com.intellij.database.datagrid.DataGridUtil (Database plugin, not served):
// the stand-in grids show no table of a data source.
package com.intellij.database.datagrid;

import com.intellij.database.model.DasTable;

public final class DataGridUtil {
    private DataGridUtil() {
    }

    public static DasTable getDatabaseTable(DataGrid grid) {
        return null;
    }
}
