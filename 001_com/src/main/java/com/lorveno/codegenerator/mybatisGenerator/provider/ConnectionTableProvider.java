/*
 * Supplies table names and per-table column and key settings to the generator by querying a live
 * database connection described by a NewDatabaseInfo. Every lookup goes through the shared
 * DatabaseConnector.INSTANCE, and nothing is cached between calls. Because getDatabaseInfo returns
 * the stored info, hasNoDatabaseInfo is false whenever a non-null info was passed in.
 */
package com.lorveno.codegenerator.mybatisGenerator.provider;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableInfo;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableInfoFromDatabaseConnection;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

public class ConnectionTableProvider implements TableProvider {

    private NewDatabaseInfo databaseInfo;

    private Project project;

    public ConnectionTableProvider(NewDatabaseInfo databaseInfo, Project project) {
        this.databaseInfo = databaseInfo;
        this.project = project;
    }

    @Override
    public List<String> getTableNames() {
        DatabaseConnector databaseConnector = DatabaseConnector.INSTANCE;
        // Reads the whole database description on each call just to collect the names, so the
        // order of the returned list follows getTableInfoList.
        DatabaseInfo dataBaseInfo = databaseConnector.getDataBaseInfoFromConnection(databaseInfo, false);
        List<String> tableNames = Lists.newArrayList();
        for (TableInfo tableInfo : dataBaseInfo.getTableInfoList()) {
            tableNames.add(tableInfo.getTableName());
        }
        return tableNames;
    }

    @Override
    public TableConfig getTable(String tableName) {
        DatabaseConnector databaseConnector = DatabaseConnector.INSTANCE;
        // The profile's usejava8LocalDateTimeEct setting is read at call time, so a changed
        // profile takes effect on the next lookup.
        TableInfoFromDatabaseConnection tableFromDatabase = databaseConnector.getTableInfoFromConnection(databaseInfo, tableName, SettingsProvider.getProfile().getUsejava8LocalDateTimeEct());
        TableConfig tableConfig = new TableConfig();
        tableConfig.setColumns(tableFromDatabase.getColumnInfos());
        List<String> generatedPrimayKey = tableFromDatabase.getGeneratedPrimayKey();
        // A generated key is set only when exactly one generated primary key column is reported;
        // with two, as in a composite key, none is set.
        if (generatedPrimayKey.size() == 1) {
            tableConfig.setGeneratedKey(generatedPrimayKey.get(0));
        }
        tableConfig.setPrimaryKeys(tableFromDatabase.getPrimaryColumns());
        return tableConfig;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        return databaseInfo;
    }

    @Override
    public IntellijTableInfo getIntellijTableInfo(String table) {
        return null;
    }


    @Override
    public List<String> getSequenceNames() {
        return Lists.newArrayList();
    }

    @Override
    public String getDatabaseType() {
        return databaseInfo.getDatabaseType();
    }

    @Override
    public String getDatabaseName() {
        return databaseInfo.getDatabase();
    }
}
