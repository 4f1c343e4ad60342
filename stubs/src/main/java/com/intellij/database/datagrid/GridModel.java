// Stand-in for the IDE's interface com.intellij.database.datagrid.GridModel (Database plugin, not served).
package com.intellij.database.datagrid;

import java.util.List;

public interface GridModel<Row, Column> {
    List<Row> getRows(ModelIndexSet<Row> rows);

    List<Column> getColumns();

    List<Column> getColumns(ModelIndexSet<Column> columns);
}
