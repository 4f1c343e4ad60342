// Stand-in for the IDE's interface com.intellij.database.psi.DbDataSource (Database plugin, not served).
package com.intellij.database.psi;

import com.intellij.database.dataSource.DatabaseConnectionConfig;
import com.intellij.database.model.DasObject;

public interface DbDataSource extends DasObject {
    DatabaseConnectionConfig getConnectionConfig();
}
