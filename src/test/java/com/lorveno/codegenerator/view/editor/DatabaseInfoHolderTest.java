/*
 * Uses the application-level DatabaseInfoRegistry. Adding the same info twice leaves one entry.
 * Removing a connection whose settings equal the info's drops that info and clears the current
 * choice.
 */
package com.lorveno.codegenerator.view.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The application's database-info registry: one entry per info, and removing a connection drops its info and the current choice. */
class DatabaseInfoHolderTest {

    @Test
    void removingAConnectionDropsItsInfo(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            // The registry is an application service, not tied to this project; clearing it first
            // keeps entries left by other tests out.
            DatabaseInfoRegistry registry = ApplicationManager.getApplication().getService(DatabaseInfoRegistry.class);
            registry.clear();
            DatabaseInfo info = new DatabaseInfo();
            info.setNewDatabaseInfo(connection());
            registry.addDatabaseInfo(info);
            // A second add of the same instance leaves the list at one entry.
            registry.addDatabaseInfo(info);
            registry.setCurrentDatabaseInfo(info);
            assertEquals(List.of(info), registry.getDatabaseInfos());

            // A fresh NewDatabaseInfo with the same type, url and database matches the stored one,
            // so removal compares settings, not identity.
            registry.removeDatabaseInfo(connection()); // equal settings, another instance
            assertEquals(List.of(), registry.getDatabaseInfos());
            // The current info was the removed one, so it is cleared too.
            assertNull(registry.getCurrentDatabaseInfo());
        } finally {
            host.close();
        }
    }

    /**
     * Builds a new instance on each call, always with the same three settings.
     */
    private static NewDatabaseInfo connection() {
        NewDatabaseInfo connection = new NewDatabaseInfo();
        connection.setDatabaseType("MySql");
        connection.setUrl("127.0.0.1:3306");
        connection.setDatabase("mybatis_test");
        return connection;
    }
}
