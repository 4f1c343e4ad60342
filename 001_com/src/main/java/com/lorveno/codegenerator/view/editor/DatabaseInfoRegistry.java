/*
 * Contract for registering, selecting, removing and listing DatabaseInfo objects, with removal
 * keyed by the NewDatabaseInfo each entry carries.
 */
package com.lorveno.codegenerator.view.editor;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

public interface DatabaseInfoRegistry {

    void addDatabaseInfo(DatabaseInfo databaseInfo);
    void setCurrentDatabaseInfo(DatabaseInfo databaseInfo);
    void removeDatabaseInfo(NewDatabaseInfo databaseInfo);
    List<DatabaseInfo> getDatabaseInfos();
    DatabaseInfo getCurrentDatabaseInfo();
    void clear();
}
