package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

/**
 * Started when the tree panel is shown: loads the active database with its columns into the completion
 * registry, as the panel does for a database just connected.
 */
class TreeLoadTask implements Runnable {
    final DatasourceTreePanel owner;

    TreeLoadTask(DatasourceTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NewDatabaseInfo active = DatasourceTreePanel.getState(owner).getActiveDatabaseInfo();
        // With no active database there is nothing to load, and the panel is left as it is.
        if (active == null) {
            return;
        }
        DatabaseConfig databaseConfig = ConnectionTester.INSTANCE.loadDatabase(active, true);
        // A null result leaves the panel and the completion registry untouched.
        if (databaseConfig != null) {
            DatasourceTreePanel.applyDatabase(owner, databaseConfig);
        }
    }
}
