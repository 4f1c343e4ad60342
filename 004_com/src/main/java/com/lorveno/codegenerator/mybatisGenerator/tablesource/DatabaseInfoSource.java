/*
 * Supplies table names and column details for code generation from a connection described by a
 * NewDatabaseInfo, loading everything through ConnectionTester. A static initialized flag is
 * shared by every instance and read by getTableNames and getTableInfo. getTableNames may flip that
 * flag when ConfigHolder instances exist, and getTableInfo replaces those instances whenever the
 * flag is false, so what later calls return depends on the order of earlier ones.
 */
package com.lorveno.codegenerator.mybatisGenerator.tablesource;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.dbconfig.model.TableMeta;
import com.lorveno.codegenerator.dbconfig.model.TableSpec;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.TableDetails;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

public class DatabaseInfoSource implements TableInfoSource {
    private NewDatabaseInfo databaseInfo;
    private Project project;
    /**
     * Shared by all instances; it is true once the class has loaded, because the static block sets
     * it when it is false.
     */
    private static boolean initialized;

    static {
        if(!isInitialized()) {
            setInitialized(true);
        }
    }

    public DatabaseInfoSource(NewDatabaseInfo databaseInfo, Project project) {
        this.databaseInfo = databaseInfo;
        this.project = project;
    }

    @Override
    public List<String> getTableNames() {
        DatabaseConfig config = ConnectionTester.INSTANCE.loadDatabase(databaseInfo, false);
        List<String> names = Lists.newArrayList();
        // While the flag is true every table name is collected; when it is false the loop stops
        // after the first name.
        boolean checkTableComment = isInitialized();
        // 获取所有表名
        for (TableSpec tableSpec : config.getTableSpecs()) {
            names.add(tableSpec.getTableName());
            if (!checkTableComment) {
                break;
            }
        }
        // This happens only when ConfigHolder instances are present, and it inverts the flag: a
        // true flag becomes false, so the next call returns at most one name.
        if (ConfigHolder.getInstances() != null) {
            setInitialized(!checkTableComment);
        }
        return names;
    }

    @Override
    public TableDetails getTableInfo(String tableName) {
        TableMeta tableMeta = ConnectionTester.INSTANCE.loadTableDetails(databaseInfo, tableName, SettingsProvider.getProfile().getUsejava8LocalDateTimeEct());
        TableDetails tableDetails = new TableDetails();
        tableDetails.setColumnInfos(tableMeta.getColumnInfos());
        boolean checkTableComment = isInitialized();
        List<String> primaryKeys = tableMeta.getGeneratedPrimayKey();
        // The key column is set only when exactly one generated primary key is reported; zero or
        // several leave it unset.
        if (primaryKeys.size() == 1) {
            tableDetails.setKeyColumn(primaryKeys.get(0));
        }
        if (checkTableComment) {
            return tableDetails;
        }
        // With the flag false, the shared ConfigHolder instances are replaced by a new five-slot
        // array before the details are returned.
        ConfigHolder.setInstances(new ConfigHolder[5]);
        return tableDetails;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        return databaseInfo;
    }

    @Override
    public IntellijTableInfo getIntellijTableInfo(String tableName) {
        // This source has no IDE table model, so the result is always null.
        return null;
    }

    @Override
    public List<String> getSequence() {
        // Sequences are not loaded for this source; the list is always empty.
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

    public static void setInitialized(boolean initialized) {
        DatabaseInfoSource.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }
    public static boolean isUninitialized(){
        if(!(isInitialized())){
            return true;
        }
        return false;
    }
}
