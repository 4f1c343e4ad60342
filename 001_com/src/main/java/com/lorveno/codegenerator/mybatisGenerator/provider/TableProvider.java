package com.lorveno.codegenerator.mybatisGenerator.provider;

import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

/**
 * Source of table metadata for generation; implementations read from a stored connection, the IDE
 * database model, or the DBN plugin model.
 */
public interface TableProvider {
    /**
     *  all table in this database.
     * @return
     */
    List<String> getTableNames();



    /**
     * get tableConfig with table name, if not exist, return null;
     * @param tableName
     * @return
     */
    TableConfig getTable(String tableName);


    /**
     * if information is get from database, return , else not.
     * @return
     */
    NewDatabaseInfo getDatabaseInfo();

    IntellijTableInfo getIntellijTableInfo(String table);

    /**
     * True for providers backed by IDE models, whose getDatabaseInfo always returns null.
     */
    default boolean hasNoDatabaseInfo(){
        return getDatabaseInfo() == null;
    }

    List<String> getSequenceNames();

    String getDatabaseType();

    String getDatabaseName();
}
