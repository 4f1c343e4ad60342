// Stand-in for the IDE's interface com.intellij.database.datagrid.GridColumn (Database plugin, not served).
package com.intellij.database.datagrid;

public interface GridColumn {
    String getName();
}
