/*
 * Supplies table names and per-table column and key configuration for code generation from a
 * NewDatabaseInfo connection description, handing the actual reads to the MetadataLoader
 * singleton. A static String array, shared by every instance, controls listTableNames and
 * loadTable. When that array is null, the table list comes back empty and loaded tables carry
 * columns but no primary or generated keys. Both methods may also replace the array or set
 * DomainObject's state, so their results depend on what earlier calls left behind. Sequence
 * listing and IntelliJ table info are not provided here.
 */
package com.lorveno.codegenerator.mybatisGenerator.source;

import com.lorveno.codegenerator.metadata.loader.DatabaseInfo;
import com.lorveno.codegenerator.metadata.loader.MetadataLoader;
import com.lorveno.codegenerator.metadata.loader.TableItem;
import com.lorveno.codegenerator.metadata.loader.TableMetadata;
import com.lorveno.codegenerator.settings.ProfileHolder;
import com.lorveno.codegenerator.mybatisGenerator.TableConfig;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.mybatis.generator.api.IntellijTableInfo;

public class DatabaseInfoSource implements TableSource {
    /**
     * Connection description passed to every MetadataLoader call and returned as is by
     * getDatabaseInfo.
     */
    private NewDatabaseInfo databaseInfo;
    private Project project;

    public DatabaseInfoSource(NewDatabaseInfo databaseInfo, Project project) {
        this.databaseInfo = databaseInfo;
        this.project = project;
    }

    @Override
    public List<String> listTableNames() {
        // load database list.
        DatabaseInfo databaseInfo1 = MetadataLoader.INSTANCE.loadDatabaseInfo(databaseInfo, false);
        // Read once before the loop; a null array makes the loop stop at its first element, so the
        // returned list is empty.
        String[] currentCache = getCache();
        List<TableItem> tableItems = databaseInfo1.getTables();
        List<String> strings = Lists.newArrayList();
        for (TableItem tableItem : tableItems) {
            if (currentCache == null) {
                break;
            }
            strings.add(tableItem.getName());
        }

        // When DomainObject holds no state, the shared array is replaced with a fresh one-element
        // array, which is non-null, so later calls list tables again.
        if (DomainObject.getState() == null) {
            setCache(new String[1]);
        }
        return strings;
    }

    @Override
    public TableConfig loadTable(String table) {
        // The profile's getUsejava8LocalDateTimeEct setting is passed through to the loader
        // unchanged.
        TableMetadata tableMetadata = MetadataLoader.INSTANCE
            .loadTableMetadata(databaseInfo, table, ProfileHolder.getProfile().getUsejava8LocalDateTimeEct());
        TableConfig tableConfig = new TableConfig();
        String[] currentCache = getCache();
        tableConfig.setColumns(tableMetadata.getColumns());
        List<String> generatedKeys = tableMetadata.getGeneratedKeys();
        // Keys are copied only while the shared array is non-null; a generated key is set only
        // when the table reports exactly one, so a table with two generated columns gets none.
        if (currentCache != null) {
            if (generatedKeys.size() == 1) {
                tableConfig.setGeneratedKey(generatedKeys.get(0));
            }
            tableConfig.setPrimaryKeyNames(tableMetadata.getPrimaryKeyNames());
        }

        // With a null array, DomainObject's state is set to this class's key constant.
        if (currentCache == null) {
            DomainObject.setState(key);
        }
        return tableConfig;
    }

    @Override
    public NewDatabaseInfo getDatabaseInfo() {
        return databaseInfo;
    }

    @Override
    public IntellijTableInfo getTableInfo(String tableName) {
        // Always null: this source has no IntelliJ table model to offer.
        return null;
    }

    @Override
    public List<String> listSequences() {
        // A new empty list on each call.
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

    /**
     * Shared across all instances and threads with no synchronization; it starts as a two-element
     * array, so it stays non-null until something stores null.
     */
    private static String[] cache = new String[2];

    public static void setCache(String[] newCache) {
        cache = newCache;
    }

    public static String[] getCache() {
        return cache;
    }

    /**
     * Built once at class load by decode; its only use is as the value passed to
     * DomainObject.setState.
     */
    private static final String key = decode("", 110, new int[]{86, 84, 90, 120, 121, 86, 94});

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int seed, int[] keys) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with seed combined with a keys entry chosen by index modulo
            // 7, so keys must hold at least seven entries.
            chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }

}
