// Stand-in for the IDE's interface com.intellij.database.dataSource.DatabaseConnectionConfig (Database plugin, not served).
package com.intellij.database.dataSource;

public interface DatabaseConnectionConfig {
    String getUrl();

    String getDriverClass();
}
