/*
 * Serves table names and per-table generator settings from the DBN object model (DBSchema,
 * DBTable, DBView), either for a whole schema or starting from one selected table or view. When
 * the provider is built from a dataset, the schema comes from that dataset, and the dataset's kind
 * decides whether getTableNames lists tables or views. Lookups by name first check the selected
 * dataset and otherwise scan the schema's tables, then its views. getTable turns the dataset into
 * an IntellijTableInfo, builds columns from it, can override the Java types, and copies the
 * primary keys, a single generated key and the remark into a TableConfig.
 */
package com.lorveno.codegenerator.mybatisGenerator.provider.dbn;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo;
import com.lorveno.codegenerator.mybatisGenerator.ColumnListBuilder;
import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.mybatisGenerator.provider.TableProvider;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.TypeUtils;
import com.lorveno.codegenerator.dbn.DbnTableInfoUtils;
import com.dci.intellij.dbn.object.DBColumn;
import com.dci.intellij.dbn.object.DBDataset;
import com.dci.intellij.dbn.object.DBSchema;
import com.dci.intellij.dbn.object.DBTable;
import com.dci.intellij.dbn.object.DBView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;

public class DbnTableProvider implements TableProvider {

    private DBSchema schema;
    private String schemaName;



    /**
     * Null when built from a schema; otherwise the chosen table or view, which getTable and
     * getIntellijTableInfo try first.
     */
    private DBDataset dataset;


    public DbnTableProvider(DBSchema schema, String schemaName) {
        this.schema = schema;
        this.schemaName = schemaName;
    }

    public DbnTableProvider(DBDataset dataset) {
        this.dataset = dataset;
        this.schemaName = dataset.getSchema().getName();
        this.schema = dataset.getSchema();
    }


    @Override
    public List<String> getTableNames() {
        List<String> res = Lists.newArrayList();
        // Example: a provider built from a DBView lists only the schema's views, and one built
        // from a DBTable or from a schema lists tables. Any other dataset kind yields an empty
        // list.
        if(dataset instanceof DBTable){
            List<DBTable> tables = schema.getTables();
            for (DBTable table : tables) {
                // Only entries whose own schema name equals schemaName are kept, so that name
                // filters what schema.getTables() returns.
                if(table.getSchema().getName().equals(schemaName)){
                    res.add(table.getName());
                }
            }
        }else if(dataset instanceof DBView){
            List<DBView> views = schema.getViews();
            for(DBView view : views){
                if(view.getSchema().getName().equals(schemaName)){
                    res.add(view.getName());
                }
            }
        }else if(dataset == null){
            List<DBTable> tables = schema.getTables();
            for (DBTable table : tables) {
                if(table.getSchema().getName().equals(schemaName)){
                    res.add(table.getName());
                }
            }
        }
        return res;
    }

    @Override
    public TableConfig getTable(String tableName) {
        // first try the dataset this provider was created with.
        DBDataset dataset = null;
        if(this.dataset != null && this.dataset.getName().equals(tableName)){
            dataset = this.dataset;
        }else{
            dataset = findDataset(tableName);
        }
        // Returns null for an unknown name before any profile setting is read.
        if(dataset == null){
            return null;
        }
        IntellijTableInfo intellijTableInfo = DbnTableInfoUtils.buildTableInfo(dataset);
        TableConfig tableConfig = new TableConfig();
        List<ColumnInfo> columnInfos = ColumnListBuilder.buildColumns(intellijTableInfo, SettingsProvider.getProfile().getUsejava8LocalDateTimeEct());


        //deal with type.
        if (SettingsProvider.getProfile().getUseTypeMapper()) {
            // With the type mapper on, each column's Java type from ColumnListBuilder is replaced
            // by what TypeUtils maps from the DBN data type specification, matched by exact column
            // name.
            List<DBColumn> columns = dataset.getColumns();
            Map<String,DBColumn> columnMap = Maps.newHashMap();
            for (DBColumn column : columns) {
                columnMap.put(column.getName(), column);
            }
            for(ColumnInfo info : columnInfos){
                DBColumn column = columnMap.get(info.getColumnName());
                String typeName = column.getDataType().getSpecification();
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
        // The generated key is set only for exactly one generated primary key column; two
        // generated key columns leave it unset, while both still appear in the primary keys.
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
        // first try the dataset this provider was created with.
        DBDataset dataset = null;
        if(this.dataset != null && this.dataset.getName().equals(tableName)){
            dataset = this.dataset;
        }else{
            dataset = findDataset(tableName);
        }
        if(dataset == null){
            return null;
        }
        // Builds the same IntellijTableInfo that getTable starts from, without the
        // profile-dependent column handling.
        return DbnTableInfoUtils.buildTableInfo(dataset);
    }

    @Override
    public List<String> getSequenceNames() {
        return Lists.newArrayList();
    }


    @Nullable
    private DBDataset findDataset(String tableName) {
        // Tables are searched before views, so a table and a view with the same name resolve to
        // the table, and the first match is returned at once.
        List<DBTable> tables = schema.getTables();
        DBTable  dbTable = null;
        for(DBTable table : tables){
            if(table.getSchema().getName().equals(schemaName)){
                if(table.getName().equals(tableName)){
                    dbTable = table;
                    return dbTable;
                }
            }
        }
        List<DBView> views = schema.getViews();
        for(DBView view: views){
            if(view.getSchema().getName().equals(schemaName)){
                if(view.getName().equals(tableName)){
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public String getDatabaseType() {
        // The database type comes from the active profile, not from the DBN connection.
        return SettingsProvider.getProfile().getDatabase();
    }

    @Override
    public String getDatabaseName() {
        return schemaName;
    }
}
