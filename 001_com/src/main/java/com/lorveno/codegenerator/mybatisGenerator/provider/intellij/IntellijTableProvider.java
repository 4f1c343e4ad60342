/*
 * Serves table names, per-table generator settings and sequence names from the IntelliJ database
 * model of a data source, limited to one schema. It is built either from a data source and schema
 * name or from one selected DbTable, in which case the schema and data source are taken from that
 * table. Lookups by name first check the selected table; otherwise they scan all tables of the
 * data source for one in the schema and resolve it to a DbTable through ElementResolver. getTable
 * builds an IntellijTableInfo, derives columns, can replace Java types, and fills in the primary
 * keys, a single generated key and the remark. getDatabaseType prefers the connection URL over the
 * profile.
 */
package com.lorveno.codegenerator.mybatisGenerator.provider.intellij;

import com.lorveno.codegenerator.completion2.ElementResolver;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo;
import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.mybatisGenerator.ColumnListBuilder;
import com.lorveno.codegenerator.mybatisGenerator.provider.TableProvider;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.TypeUtils;
import com.lorveno.codegenerator.view.datasource.IntellijTableInfoUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;

public class IntellijTableProvider implements TableProvider {

    private DbDataSource dataSource;

    private String schema;
    /**
     * Null when built from a data source and schema; otherwise the table that getTable,
     * getIntellijTableInfo and getSequenceNames try first.
     */
    private DbTable table;

    public IntellijTableProvider(DbDataSource dataSource, String schema) {
        this.dataSource = dataSource;
        this.schema = schema;
    }

    public IntellijTableProvider(DbTable table) {
        this.table = table;
        this.schema = DasUtil.getSchema(table);
        this.dataSource = table.getDataSource();
    }

    @Override
    public List<String> getTableNames() {
        JBIterable<? extends DasTable> tables = DasUtil.getTables(dataSource);
        List<String> res = Lists.newArrayList();
        for (DasTable table : tables) {
            // DasUtil.getTables covers the whole data source, so the schema name filters it; a
            // same-named table in another schema is skipped.
            if (DasUtil.getSchema(table).equals(schema)) {
                res.add(table.getName());
            }
        }
        return res;
    }


    @Override
    public TableConfig getTable(String tableName) {
        DbTable dbTable = null;
        if (table != null && table.getName().equals(tableName)) {
            dbTable = table;
        } else {
            dbTable = findTable(tableName);
        }
        // An unknown name, or one that ElementResolver does not resolve to a DbTable, yields null.
        if (dbTable == null) {
            return null;
        }
        IntellijTableInfo intellijTableInfo = IntellijTableInfoUtils.buildTableInfo(dbTable);
        TableConfig tableConfig = new TableConfig();
        List<ColumnInfo> columnInfos = ColumnListBuilder.buildColumns(intellijTableInfo, SettingsProvider.getProfile().getUsejava8LocalDateTimeEct());

        //deal with types.
        if (SettingsProvider.getProfile().getUseTypeMapper()) {
            // With the type mapper on, each column's Java type from ColumnListBuilder is replaced
            // by the TypeUtils mapping of its DAS data type specification, matched by exact column
            // name.
            JBIterable<? extends DasColumn> columns = DasUtil.getColumns(dbTable);
            Map<String,DasColumn> columnMap = Maps.newHashMap();
            for (DasColumn column : columns) {
                columnMap.put(column.getName(), column);
            }
            for(ColumnInfo info : columnInfos){
                DasColumn column = columnMap.get(info.getColumnName());
                String typeName = column.getDasType().toDataType().getSpecification();
                info.setJavaType(TypeUtils.getColumnType(typeName));
            }
        }
        tableConfig.setColumns(columnInfos);
        List<String> primaries = Lists.newArrayList();
        for (IntellijColumnInfo primaryKey : intellijTableInfo.getPrimaryKeyColumns()) {
            primaries.add(primaryKey.getName());
        }
        tableConfig.setPrimaryKeys(primaries);
        List<String> generatedPkNames = Lists.newArrayList();
        for (IntellijColumnInfo column : intellijTableInfo.getPrimaryKeyColumns()) {
            if (column.isGeneratedColumn()) {
                generatedPkNames.add(column.getName());
            }
        }
        // The generated key is set only when exactly one primary key column is generated; a
        // composite key with two generated columns gets none.
        if (generatedPkNames.size() == 1) {
            tableConfig.setGeneratedKey(generatedPkNames.get(0));
        }
        tableConfig.setRemark(intellijTableInfo.getTableRemark());
        return tableConfig;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        // Returns null, so hasNoDatabaseInfo reports true for this provider.
        return null;
    }

    @Override
    public IntellijTableInfo getIntellijTableInfo(String tableName) {
        DbTable dbTable = null;
        if (table != null && table.getName().equals(tableName)) {
            dbTable = table;
        } else {
            dbTable = findTable(tableName);
        }
        if (dbTable == null) {
            return null;
        }
        return IntellijTableInfoUtils.buildTableInfo(dbTable);
    }

    @Override
    public List<String> getSequenceNames() {
        List<String> res = Lists.newArrayList();
        // Uses the table given at construction, or else any table of this schema in the data source.
        DasObject source = this.table;
        if (source == null) {
            for (DasTable dasTable : DasUtil.getTables(dataSource)) {
                if (DasUtil.getSchema(dasTable).equals(schema)) {
                    source = dasTable;
                    break;
                }
            }
        }
        // Sequences come from the schema object of the chosen table. If no table was given and the
        // schema has none, source stays null and the empty list is returned.
        DasObject schemaObject = source == null ? null : DasUtil.getSchemaObject(source);
        // tryCast yields null when the schema object is not a DasNamespace, which also leads to an
        // empty list.
        DasNamespace namespace = ObjectUtils.tryCast(schemaObject, DasNamespace.class);
        if (namespace != null) {
            Iterable<? extends DasObject> sequences = namespace.getDasChildren(ObjectKind.SEQUENCE);
            for (DasObject dasObject : sequences) {
                res.add(dasObject.getName());
            }
        }
        return res;
    }


    @Nullable
    private DbTable findTable(String tableName) {
        JBIterable<? extends DasTable> tables = DasUtil.getTables(dataSource);
        DbTable dbTable = null;
        //loop for table.
        for (DasTable table : tables) {
            //match schema, then table name.
            if (DasUtil.getSchema(table).equals(schema)) {
                // The loop does not stop at a match, so if several tables in the schema share the
                // name, the last one that resolves to a DbTable is kept.
                if (table.getName().equals(tableName)) {
                    // Maps the model table to its PSI element; an element that is not a DbTable is
                    // ignored.
                    DbElement element = ElementResolver.findElement(dataSource, table);
                    if (element instanceof DbTable) {
                        dbTable = (DbTable) element;
                    }
                }
            }
        }
        if(dbTable == null){
            return null;
        }
        return dbTable;
    }


    @Override
    public String getDatabaseType() {
        RawConnectionConfig connectionConfig = dataSource.getConnectionConfig();
        // Without a connection config the type falls back to the profile's database setting;
        // otherwise IntellijTableInfoUtils derives it from the connection URL.
        if(connectionConfig == null){
            return SettingsProvider.getProfile().getDatabase();
        }
        String url = connectionConfig.getUrl();
        return  IntellijTableInfoUtils.getDatabaseTypeFromUrl(url);
    }

    @Override
    public String getDatabaseName() {
        // The schema name is what this provider reports as the database name.
        return schema;
    }
}
