/*
 * Moves column settings between the editable column list and the saved per-table config.
 * applyColumnOverrides projects the saved ignores and overrides onto a deep copy of the
 * introspected columns. setJavaPropertiesFromColumns can make raw column names the property names.
 * buildColumnChanges compares the edited list with the original to produce the ignored columns and
 * overrides to save. None of the three changes the lists passed in.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.completion2.CloneUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ColumnOverrideApplier {
    /**
     * Ignored columns are unchecked and skip every other change. Only non-blank override values
     * replace fields, and the Java type override is skipped when useTypeMapper is on. The
     * Byte/Short to Integer conversion runs after the overrides, so an override to Short still
     * ends as Integer. Duplicate column names in the override list make Collectors.toMap throw
     * IllegalStateException.
     */
    public static List<ColumnInfo> applyColumnOverrides(List<ColumnInfo> columnInfos, TableGenerateConfig config, Profile projectProfile) {
        List<ColumnInfo> ret = (List<ColumnInfo>) CloneUtil.getCloner().deepClone(columnInfos);
        if (config == null) {
            return ret;
        }
        Set<String> ignoredColumns = config.getIgnoredColums().stream().map(MyIgnoredColumn::getColumnName).collect(Collectors.toSet());
        Map<String, MyColumnOverride> collect = config.getColumnOverrideList().stream().collect(Collectors.toMap(MyColumnOverride::getColumnName, it -> it));
        for (ColumnInfo column : ret) {
            String columnName = column.getColumnName();
            if (ignoredColumns.contains(columnName)) {
                // ignore
                column.setChecked(false);
                continue;
            }
            if (collect.containsKey(columnName)) {
                MyColumnOverride override = collect.get(columnName);
                if (StringUtils.isNotBlank(override.getJavaProperty())) {
                    column.setJavaPropertyName(override.getJavaProperty());
                }
                if (StringUtils.isNotBlank(override.getJavaType()) && !projectProfile.getUseTypeMapper()) {
                    column.setJavaType(override.getJavaType());
                }
                if (StringUtils.isNotBlank(override.getTypeHandler())) {
                    column.setTypeHandler(override.getTypeHandler());
                }
                if (StringUtils.isNotBlank(override.getJdbcType())) {
                    column.setJdbcType(override.getJdbcType());
                }
            }
            if (projectProfile.getConvertByteOrShortToInt()) {
                String type = column.getJavaType();
                if (type.equals(Byte.class.getName()) || type.equals(Short.class.getName())) {
                    column.setJavaType(Integer.class.getName());
                }
            }
        }
        return ret;
    }

    /**
     * When the flag is false the copy is returned unchanged; otherwise every property name becomes
     * the column name, for example user_name stays user_name.
     */
    public static List<ColumnInfo> setJavaPropertiesFromColumns(List<ColumnInfo> columnInfos, Boolean user) {
        List<ColumnInfo> ret = (List<ColumnInfo>) CloneUtil.getCloner().deepClone(columnInfos);
        boolean b = user;
        if (!b) {
            return ret;
        }
        for (ColumnInfo column : ret) {
            if (b) {
                column.setJavaPropertyName(column.getColumnName());
            }
        }
        return ret;
    }

    /**
     * An unchecked column becomes an ignored entry. A checked column equal to its original is
     * skipped unless useTypeMapper is on. Other columns get an override holding only the fields
     * that differ; for example, renaming userName to name records just javaProperty "name". The
     * type handler is recorded whenever it is non-blank, and with useTypeMapper the Java type
     * saved is the original one.
     */
    public static ColumnChanges buildColumnChanges(List<ColumnInfo> originalColumnInfos, List<ColumnInfo> newColumnInfos, Profile projectProfile) {
        ColumnChanges result = new ColumnChanges();
        Map<String, ColumnInfo> collect = originalColumnInfos.stream().collect(Collectors.toMap(ColumnInfo::getColumnName, it -> it));
        for (ColumnInfo columnInfo : newColumnInfos) {
            ColumnInfo origin = collect.get(columnInfo.getColumnName());
            if (!columnInfo.isChecked()) {
                MyIgnoredColumn myIgnoredColumn = new MyIgnoredColumn(columnInfo.getColumnName());
                result.getIgnoredColumns().add(myIgnoredColumn);
                continue;
            }

            if (columnInfo.equals(origin) && !projectProfile.getUseTypeMapper()) {
                continue;
            }
            MyColumnOverride myColumnOverride = new MyColumnOverride(columnInfo.getColumnName());
            if (projectProfile.getUseTypeMapper()) {
                myColumnOverride.setJavaType(origin.getJavaType());
            } else if (!columnInfo.getJavaType().equals(origin.getJavaType())) {
                myColumnOverride.setJavaType(columnInfo.getJavaType());
            }
            if (!columnInfo.getJdbcType().equals(origin.getJdbcType())) {
                myColumnOverride.setJdbcType(columnInfo.getJdbcType());
            }
            if (StringUtils.isNotBlank(columnInfo.getTypeHandler())) {
                myColumnOverride.setTypeHandler(columnInfo.getTypeHandler());
            }
            if (!columnInfo.getJavaPropertyName().equals(origin.getJavaPropertyName())) {
                myColumnOverride.setJavaProperty(columnInfo.getJavaPropertyName());
            }
            result.getColumnOverrides().add(myColumnOverride);
        }
        return result;
    }
}
