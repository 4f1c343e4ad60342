// Stand-in for the IDE's interface com.intellij.database.datagrid.DataGrid (Database plugin, not served).
package com.intellij.database.datagrid;

import com.intellij.database.run.ui.DataAccessType;

public interface DataGrid {
    GridModel<GridRow, GridColumn> getDataModel(DataAccessType type);

    SelectionModel<GridRow, GridColumn> getSelectionModel();
}
