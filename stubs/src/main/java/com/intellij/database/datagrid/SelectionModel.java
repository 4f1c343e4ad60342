// Stand-in for the IDE's interface com.intellij.database.datagrid.SelectionModel (Database plugin, not served).
package com.intellij.database.datagrid;

public interface SelectionModel<Row, Column> {
    ModelIndexSet<Row> getSelectedRows();

    ModelIndexSet<Column> getSelectedColumns();
}
