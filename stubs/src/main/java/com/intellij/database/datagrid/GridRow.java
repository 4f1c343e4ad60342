// Stand-in for the IDE's interface com.intellij.database.datagrid.GridRow (Database plugin, not served).
package com.intellij.database.datagrid;

public interface GridRow {
    Object getValue(int columnIndex);
}
