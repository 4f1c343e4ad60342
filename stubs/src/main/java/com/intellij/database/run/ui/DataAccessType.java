// Stand-in for the IDE's enum com.intellij.database.run.ui.DataAccessType (Database plugin, not served).
package com.intellij.database.run.ui;

public enum DataAccessType {
    DATABASE_DATA
}
