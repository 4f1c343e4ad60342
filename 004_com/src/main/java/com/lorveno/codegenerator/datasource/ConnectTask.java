/*
 * Runs on the background thread that ConnectDatabaseListener starts, loading the given database
 * info with the flag true and passing the resulting config to the listener's panel.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

class ConnectTask implements Runnable {
    final NewDatabaseInfo info;
    final ConnectDatabaseListener listener;

    ConnectTask(ConnectDatabaseListener listener, NewDatabaseInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        DatabaseConfig databaseConfig = ConnectionTester.INSTANCE.loadDatabase(info, true);
        // A null config leaves the panel unchanged.
        if (databaseConfig != null) {
            DatasourceTreePanel.applyDatabase(listener.handler.owner, databaseConfig);
        }
    }
}
