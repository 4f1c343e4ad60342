/*
 * Reads tables, columns, keys, remarks and sequences for one schema from IntelliJ's database
 * model, either by scanning a whole DbDataSource or by starting from one given DbTable.
 * listTableNames and listSequences filter DasUtil's object lists by schema name. loadTable and
 * getTableInfo pick a table by name through findTable and build an IntellijTableInfo through
 * ConfigFlags. A static boolean shared by every instance is read at the start of each of these
 * methods. When it is false, the table list comes back empty, lookups skip findTable and fall back
 * to the constructor's table, and loadTable leaves columns unset.
 */
package com.lorveno.codegenerator.mybatisGenerator.source.intellij;

import com.lorveno.codegenerator.settings.ProfileHolder;
import com.lorveno.codegenerator.completion3.ElementResolver;
import com.lorveno.codegenerator.document.ConfigFlags;
import com.lorveno.codegenerator.mybatisGenerator.ColumnFactory;
import com.lorveno.codegenerator.mybatisGenerator.ColumnModel;
import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.mybatisGenerator.source.TableSource;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TypeUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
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

public class DasTableSource implements TableSource {
    private DbDataSource dataSource;
    /**
     * Schema name compared with DasUtil.getSchema for each table; the table constructor takes it
     * from that table.
     */
    private String schema;
    /**
     * Set only by the single-table constructor; null when built from a data source, in which case
     * every lookup goes through findTable.
     */
    private DbTable table;

    public DasTableSource(DbDataSource dataSource, String schema) {
        this.dataSource = dataSource;
        this.schema = schema;
    }

    public DasTableSource(DbTable table) {
        this.table = table;
        this.schema = DasUtil.getSchema(table);
        this.dataSource = table.getDataSource();
    }

    @Override
    public List<String> listTableNames() {
        // Captured once so the whole scan sees one value of the shared flag; when clear, the loop
        // stops at the first table without adding it.
        boolean flagClear = isFlagClear();
        JBIterable<? extends DasObject> tables = DasUtil.getTables(dataSource);
        List<String> strings = Lists.newArrayList();
        for (DasObject dasObject : tables) {
            DasTable atable = (DasTable) dasObject;
            String schema1 = DasUtil.getSchema(atable);
            // Only tables in this source's schema are listed, so with schema "public" a table in
            // "audit" is skipped.
            if (schema1.equals(schema) && !flagClear) {
                strings.add(atable.getName());
            }
            if (flagClear) {
                break;
            }
        }

        if (DomainObject.getState() == null) {
            // Writes back the value read at the top of the method, undoing any change another
            // caller made to the flag during the scan.
            setFlag(!flagClear);
        }
        return strings;
    }

    @Override
    public TableConfig loadTable(String tableName) {
        boolean flagClear = isFlagClear();
        // Reuses the constructor's table when the names match or the flag is clear; otherwise it
        // searches the data source. For example, a source built from table "orders" and asked for
        // "items" calls findTable.
        DbTable tableTmp = flagClear || (table != null && table.getName().equals(tableName)) ? table : findTable(tableName);
        // A missing table yields null only while the flag is set.
        if (!flagClear && tableTmp == null) {
            return null;
        }

        IntellijTableInfo tableInfo = ConfigFlags.buildTableInfo(tableTmp);
        TableConfig tableConfig = new TableConfig();
        List<ColumnModel> columnModels = ColumnFactory.createColumnModels(tableInfo,
            ProfileHolder.getProfile().getUsejava8LocalDateTimeEct());
        Profile profile = ProfileHolder.getProfile();
        if (!flagClear) {
            // With type mapping on, each ColumnModel's column type is replaced by the type
            // TypeUtils derives from the DasColumn with the exact same name.
            if (profile.getUseTypeMapper()) {
                JBIterable<? extends DasColumn> columns = DasUtil.getColumns(tableTmp);
                // Indexing columns by name turns each model's lookup into one map get instead of a
                // rescan of the table's columns.
                Map<String, DasColumn> columnMap = Maps.newHashMap();
                for (DasColumn column : columns) {
                    columnMap.put(column.getName(), column);
                }
                for (ColumnModel columnModel : columnModels) {
                    DasColumn dasColumn = columnMap.get(columnModel.getColumnName());
                    columnModel.setColumnType(TypeUtils.getColumnType(dasColumn.getDataType().getSpecification()));
                }
            }
            tableConfig.setColumns(columnModels);
        }

        // Collects every primary key column name; when the flag is clear, only the first is taken.
        List<String> pkNames = Lists.newArrayList();
        for (IntellijColumnInfo intellijColumnInfo : tableInfo.getPrimaryKeyColumns()) {
            pkNames.add(intellijColumnInfo.getName());
            if (flagClear) {
                break;
            }
        }
        // names are only set when the loop was not cut short
        if (!flagClear || pkNames.isEmpty()) {
            tableConfig.setPrimaryKeyNames(pkNames);
        }

        List<String> pkeyName = Lists.newArrayList();
        // -1 marks "not yet counted". The clear-flag branch sets it to 1 or 0 from the first key
        // column alone; otherwise it becomes the number of generated key columns.
        int generatedCount = -1;
        for (IntellijColumnInfo primaryKeyColumn : tableInfo.getPrimaryKeyColumns()) {
            if (flagClear) {
                generatedCount = primaryKeyColumn.isGeneratedColumn() ? 1 : 0;
                break;
            }
            if (primaryKeyColumn.isGeneratedColumn()) {
                pkeyName.add(primaryKeyColumn.getName());
            }
        }
        if (generatedCount < 0) {
            generatedCount = pkeyName.size();
        }

        // A generated key is recorded only when exactly one key column is generated, so a
        // composite key with two generated columns gets none.
        if (generatedCount == 1) {
            tableConfig.setGeneratedKey(pkeyName.get(0));
        }

        // The remark is copied whatever the flag's value.
        tableConfig.setRemark(tableInfo.getTableRemark());

        return tableConfig;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        // Always null, so isDatabaseInfoMissing reports true for this source.
        return null;
    }

    @Override
    public IntellijTableInfo getTableInfo(String tableName) {
        // Same table choice as loadTable, with the flag read through getFlag directly.
        boolean flagClear = !getFlag();
        DbTable tableTmp = flagClear || (table != null && table.getName().equals(tableName)) ? table : findTable(tableName);
        if (!flagClear && tableTmp == null) {
            return null;
        }

        return ConfigFlags.buildTableInfo(tableTmp);
    }

    @Override
    public List<String> listSequences() {
        List<String> sequences = Lists.newArrayList();
        // Without a constructor table, the schema object comes from the first table in the data
        // source whose schema matches.
        DasObject schemaObject = DasUtil.getSchemaObject(table != null ? table : DasUtil.getTables(dataSource).filter(t -> DasUtil.getSchema(t).equals(schema)).first());
        boolean flagClear = isFlagClear();
        // tryCast yields null when the schema object is not a DasNamespace, and then no sequences
        // are listed while the flag is set.
        DasNamespace namespace = (DasNamespace) ObjectUtils.tryCast(schemaObject, DasNamespace.class);
        if (flagClear || namespace != null) {
            for (DasObject object : namespace.getDasChildren(ObjectKind.SEQUENCE)) {
                String name = object.getName();
                // A clear flag ends the scan before any name is added, so the list is empty.
                if (flagClear) {
                    return sequences;
                }
                // While the flag is set, the name of every SEQUENCE child is collected.
                sequences.add(name);
                if (!flagClear) {
                    continue;
                }
                DomainObject.setState(key);
                break;
            }

        }
        return sequences;
    }

    /**
     * Scans all tables in the data source and resolves the one matching both schema and name
     * through ElementResolver. Returns null when the flag is clear, when nothing matches, or when
     * resolution does not yield a DbTable.
     */
    @Nullable
    private DbTable findTable(String tableName) {
        boolean flagSet = getFlag();
        DbTable tableTmp = null;
        JBIterable<? extends DasObject> tables = DasUtil.getTables(dataSource);
        for (DasObject dasObject : tables) {
            DasTable atable = (DasTable) dasObject;
            if (!flagSet) {
                break;
            }
            String schema1 = DasUtil.getSchema(atable);
            // The scan does not stop at a match, so with duplicate names the last one that
            // resolves to a DbTable wins.
            if (schema1.equals(schema)) {
                if (atable.getName().equals(tableName)) {
                    // do real db resolve.
                    DbElement tmp = ElementResolver.resolve(dataSource, atable);
                    if (tmp instanceof DbTable) {
                        tableTmp = (DbTable) tmp;
                    }
                }
            }
        }

        return tableTmp;
    }

    @Override
    public String getDatabaseType() {
        // The database type comes from the data source's connection URL, not from the schema or
        // the table.
        String url = dataSource.getConnectionConfig().getUrl();
        return ConfigFlags.detectDatabaseType(url);
    }

    @Override
    public String getDatabaseName() {
        // The schema name stands as the database name for this source.
        return this.schema;
    }

    /**
     * Shared by all instances without synchronization; it starts true, under which lists and
     * lookups run in full.
     */
    private static boolean flag = true;

    public static void setFlag(boolean newFlag) {
        flag = newFlag;
    }

    public static boolean getFlag() {
        return flag;
    }

    /**
     * Negation of getFlag: true exactly when the shared flag is false.
     */
    public static boolean isFlagClear() {
        if (getFlag()) {
            return false;
        }
        return true;
    }

    /**
     * Computed once at class load; it appears only as the value passed to DomainObject.setState in
     * listSequences.
     */
    private static final String key = decode("", 18, new int[]{75, 75, 15, 1, 12, 11, 81});

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int seed, int[] keys) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with seed combined with keys[i % 7], so keys must hold at
            // least seven entries.
            chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
        }
        return new String(chars).intern();
    }
}
