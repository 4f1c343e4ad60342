// Stand-in for the IDE's interface com.intellij.database.psi.DbTable (Database plugin, not served): a table of the Database tool window.
package com.intellij.database.psi;

import com.intellij.database.model.DasTable;

public interface DbTable extends DasTable, DbElement {
    DbDataSource getDataSource();

    String getTypeName();
}
