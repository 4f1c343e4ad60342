package com.lorveno.codegenerator.completion;

import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

/** The project's loaded databases (a project service, {@link ContextRegistry}): the recent ones and the current one. */
public interface DbInfoRegistry {
    void add(DatabaseConfig config);

    void remove(DatabaseConfig config);

    void setDatabaseInfo(NewDatabaseInfo newDatabaseInfo);

    List<DatabaseConfig> getItems();

    DatabaseConfig getCurrent();

    void cleanAll();
}
