package com.lorveno.codegenerator.dbinfo;

import com.lorveno.codegenerator.util.ColumnFlags;
import com.lorveno.codegenerator.util.CloneUtil;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.document.LicenseChecker;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.TestConfiguration;
import com.google.common.collect.Lists;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.MultiRef;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;

public class TableInfoConverter {
    private static ConfigHolder[] configs;

    private static final String[] stringTable;

    // decodes the string table: two encoded sources, each a sequence of length-prefixed chunks
    static {
        String[] decoded = new String[17];
        ConfigHolder[] initialConfigs = new ConfigHolder[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\u0006';
        int position = -1;
        setConfigs(initialConfigs);
        int key = 117;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] decrypted = encoded.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < decrypted.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                decrypted[i] = (char) (decrypted[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(decrypted).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '!';
            position = -1;
            key = 61;
            secondSource = true;
        }
        stringTable = decoded;
    }

    @NotNull
    public static IntellijTableInfo toTableInfo(DbTable table) {
        IntellijTableInfo tableInfo = new IntellijTableInfo();
        tableInfo.setTableName(table.getName());
        tableInfo.setDatabaseType(databaseTypeOf(table));
        tableInfo.setTableRemark(table.getComment());
        ConfigHolder[] currentConfigs = getConfigs();
        tableInfo.setTableType(table.getTypeName());
        List<IntellijColumnInfo> columns = Lists.newArrayList();
        for(DasColumn columnInfo: DasUtil.getColumns(table)){
            columns.add(toColumnInfo(columnInfo,tableInfo.getDatabaseType()));
            if(currentConfigs == null){
                break;
            }
        }
        tableInfo.setColumnInfos(columns);
        List<IntellijColumnInfo> primaryKeyColumns = Lists.newArrayList();
        DasTableKey primaryKey = DasUtil.getPrimaryKey(table);
        if(primaryKey != null){
            MultiRef.It keyColumns = primaryKey.getColumnsRef().iterate();
            short i = 0;
            while(keyColumns.hasNext()){
                String primaryKeyColum = (String) keyColumns.next();
                for(IntellijColumnInfo column: columns){
                    if(primaryKeyColum.equals(column.getName())){
                        IntellijColumnInfo localColumn = (IntellijColumnInfo) CloneUtil.getInstance().deepClone(column);
                        localColumn.setKeySeq(i);
                        primaryKeyColumns.add(localColumn);
                        i++;
                        break;
                    }
                    if(currentConfigs == null){
                        break;
                    }
                }
                if(currentConfigs == null){
                    break;
                }
            }
        }
        tableInfo.setPrimaryKeyColumns(primaryKeyColumns);
        if(ConfigHolder.getConfigs() != null){
            setConfigs(new ConfigHolder[2]);
        }
        return tableInfo;
    }

    private static String databaseTypeOf(DbTable table) {
        return databaseTypeFromUrl(table.getDataSource().getConnectionConfig().getUrl());
    }

    public static String databaseTypeFromUrl(String databaseUrl) {
        if(databaseUrl == null){
            return "";
        }
        databaseUrl = databaseUrl.toLowerCase();
        if(databaseUrl.contains(stringTable[14])  || databaseUrl.contains(stringTable[7])){
            return stringTable[8];
        }
        if(databaseUrl.contains(stringTable[12])){
            return stringTable[5];
        }
        if(databaseUrl.contains(stringTable[1])){
            return stringTable[13];
        }
        if(databaseUrl.contains(stringTable[3])){
            return stringTable[10];
        }
        if(databaseUrl.contains(stringTable[11])){
            return stringTable[0];
        }
        return "";
    }

    @NotNull
    public static IntellijColumnInfo toColumnInfo(DasColumn columnInfo, String databaseType) {
        ConfigHolder[] currentConfigs = getConfigs();
        IntellijColumnInfo intellijColumnInfo = new IntellijColumnInfo();
        intellijColumnInfo.setName(columnInfo.getName());
        intellijColumnInfo.setDataType(mapSqlType(columnInfo.getDataType().typeName,columnInfo.getDataType().size,databaseType));
        if(ColumnFlags.isAutoGenerated(columnInfo)){
            intellijColumnInfo.setGeneratedColumn(true);
        }
        if(ColumnFlags.isAutoGeneratedColumn(columnInfo)){
            intellijColumnInfo.setAutoIncrement(true);
        }
        intellijColumnInfo.setSize(columnInfo.getDataType().getLength());
        intellijColumnInfo.setDecimalDigits(columnInfo.getDataType().getScale());
        intellijColumnInfo.setRemarks(columnInfo.getComment());
        intellijColumnInfo.setColumnDefaultValue(columnInfo.getDefault());
        intellijColumnInfo.setNullable(!columnInfo.isNotNull());
        intellijColumnInfo.setKeySeq(columnInfo.getPosition());
        if(currentConfigs == null){
            ConfigHolder.setConfigs(new ConfigHolder[5]);
        }
        return intellijColumnInfo;
    }

    private static int mapSqlType(String databaseSpecificTypeName, int size, String databaseType) {
        return LicenseChecker.resolveCode(databaseSpecificTypeName, size, databaseType);
    }

    private static boolean classExists(Project project) {
        return (JavaPsiFacade.getInstance(project).findClass(stringTable[6], GlobalSearchScope.allScope(project)) != null);
    }

    public static TestConfiguration createTestConfiguration(NewDatabaseInfo selectedValue, Project project,
                                                            String host, Integer port) {
        boolean classFound = classExists(project);
        String drivers = DatabaseConnector.INSTANCE.buildDriverClassNameByDatabaseType(selectedValue.getDatabaseType());
        if(selectedValue.getDatabaseType().equals(stringTable[8]) && !classFound){
            drivers = stringTable[9];
        }
        return new TestConfiguration(selectedValue.toString(), selectedValue.getUserName(),
                selectedValue.getPassword(), false, drivers, host, port);
    }

    public static void setConfigs(ConfigHolder[] paramArrayOfConfigHolder)
    {
      configs = paramArrayOfConfigHolder;
    }

    public static ConfigHolder[] getConfigs()
    {
      return configs;
    }
}
