/*
 * Defines how generator code reads tables, columns, keys and sequences from one database source;
 * isDatabaseInfoMissing reports true when an implementation carries no NewDatabaseInfo.
 */
package com.lorveno.codegenerator.mybatisGenerator.source;

import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

public interface TableSource {

    List<String> listTableNames();

    TableConfig loadTable(String tableName);

    NewDatabaseInfo getDatabaseInfo();

    IntellijTableInfo getTableInfo(String tableName);

    List<String> listSequences();

    String getDatabaseType();

    String getDatabaseName();

    default boolean isDatabaseInfoMissing() {
        // DasTableSource always returns null from getDatabaseInfo, so it reports missing here.
        return getDatabaseInfo() == null;
    }


}
