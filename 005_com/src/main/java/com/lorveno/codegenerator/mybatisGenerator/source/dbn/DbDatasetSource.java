/*
 * Adapts a single Database Navigator table or view to TableInfoSource. getIntellijTableInfo copies
 * the dataset's columns and key flags into an IntellijTableInfo. getTableInfo then turns that into
 * TableDetails with ColumnInfoConverter. The database type comes from the settings profile rather
 * than the dataset.
 */
package com.lorveno.codegenerator.mybatisGenerator.source.dbn;

import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter;
import com.lorveno.codegenerator.mybatisGenerator.TableDetails;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.dci.intellij.dbn.object.DBColumn;
import com.dci.intellij.dbn.object.DBDataset;
import com.google.common.collect.Lists;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;

/**
 * The table source of a Database Navigator table or view: its columns come from the browser's model, with no
 * JDBC connection (the generator runs on the table read from the IDE, as for the IDE's own data sources).
 */
public class DbDatasetSource implements TableInfoSource {
    /**
     * This is the only table this source serves. Every lookup compares its name against the
     * dataset's name.
     */
    private final DBDataset dataset;

    public DbDatasetSource(DBDataset dataset) {
        this.dataset = dataset;
    }

    /**
     * Always holds exactly one name, the dataset's own.
     */
    @Override
    public List<String> getTableNames() {
        return Lists.newArrayList(dataset.getName());
    }

    @Override
    public TableDetails getTableInfo(String tableName) {
        // Returns null for any name but the dataset's own, as getIntellijTableInfo does.
        IntellijTableInfo tableInfo = getIntellijTableInfo(tableName);
        if (tableInfo == null) {
            return null;
        }
        TableDetails tableDetails = new TableDetails();
        // The profile's Java 8 date setting decides which Java types the converter gives temporal
        // columns.
        tableDetails.setColumnInfos(ColumnInfoConverter.toColumnInfos(tableInfo, SettingsProvider.getProfile().getUsejava8LocalDateTimeEct()));
        List<String> primaryKeys = Lists.newArrayList();
        // Key names follow the dataset's column order, since that is the order primaryKeys was
        // filled in.
        for (IntellijColumnInfo primaryKeyColumn : tableInfo.getPrimaryKeyColumns()) {
            primaryKeys.add(primaryKeyColumn.getName());
        }
        tableDetails.setPrimaryKeys(primaryKeys);
        tableDetails.setTableRemark(tableInfo.getTableRemark());
        return tableDetails;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        // No connection details exist for this source, so callers receive null.
        return null;
    }

    @Override
    public IntellijTableInfo getIntellijTableInfo(String tableName) {
        // The comparison is exact and case-sensitive.
        if (!dataset.getName().equals(tableName)) {
            return null;
        }
        IntellijTableInfo tableInfo = new IntellijTableInfo();
        tableInfo.setTableName(dataset.getName());
        tableInfo.setDatabaseType(getDatabaseType());
        List<IntellijColumnInfo> columns = Lists.newArrayList();
        List<IntellijColumnInfo> primaryKeys = Lists.newArrayList();
        for (DBColumn column : dataset.getColumns()) {
            IntellijColumnInfo columnInfo = new IntellijColumnInfo();
            columnInfo.setName(column.getName());
            // Type, length and scale are read from the Database Navigator data type. The long
            // length is narrowed to int by the cast.
            columnInfo.setDataType(column.getDataType().getSqlType());
            columnInfo.setSize((int) column.getDataType().getLength());
            columnInfo.setDecimalDigits(column.getDataType().getScale());
            columnInfo.setNullable(column.isNullable());
            columns.add(columnInfo);
            if (column.isPrimaryKey()) {
                // keySeq is 1-based in column order. With key columns a and c, a gets 1 and c gets
                // 2.
                columnInfo.setKeySeq(primaryKeys.size() + 1);
                primaryKeys.add(columnInfo);
            }
        }
        tableInfo.setColumnInfos(columns);
        tableInfo.setPrimaryKeyColumns(primaryKeys);
        return tableInfo;
    }

    @Override
    public List<String> getSequence() {
        // No sequences are offered, so the list is empty.
        return Lists.newArrayList();
    }

    @Override
    public String getDatabaseType() {
        // The type comes from the settings profile, not from the dataset's own connection.
        return SettingsProvider.getProfile().getDatabase();
    }

    @Override
    public String getDatabaseName() {
        return dataset.getSchema().getName();
    }
}
