package com.lorveno.codegenerator.mybatisGenerator.tablesource;

import com.lorveno.codegenerator.mybatisGenerator.TableDetails;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

public interface TableInfoSource {
    List<String> getTableNames();
    TableDetails getTableInfo(String tableName);
    NewDatabaseInfo getDatabaseInfo();
    IntellijTableInfo getIntellijTableInfo(String tableName);
    List<String> getSequence();

    /**
     * Get database type
     * @return database type
     */
    String getDatabaseType();

    /**
     * Get database name
     * @return database name
     */
    String getDatabaseName();

    /**
     * Check if database info is missing
     * @return true if database info is missing
     */
    default boolean isDatabaseInfoMissing() {
        return getDatabaseInfo() == null;
    }
}
