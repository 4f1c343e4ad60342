/*
 * Builds the column rows shown in the customize-columns table and turns the edited rows back into
 * MyBatis column overrides and ignores. calcuateDefaultColumns gives the baseline rows.
 * calcuateShouldDisplayColumns applies a saved TableGenerateConfig and profile on top of that
 * baseline. calcuateColumnIgnoreAndOvveride compares the edited rows with the baseline by column
 * name, so only differences are recorded. The first two methods change only deep clones of their
 * input.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.util.CloneUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class UserColumnsCalculator
{
    public static List<ColumnInfo> calcuateShouldDisplayColumns(List<ColumnInfo> defaultColumnInfos,
        TableGenerateConfig tableGenerateConfig, Profile profile)
    {
        // Working on a deep clone keeps the baseline rows intact, since they are later compared
        // against the edited rows.
        List<ColumnInfo> customizedColumnInfos = CloneUtil.getCloner().deepClone(defaultColumnInfos);
        if (tableGenerateConfig == null) {
            return customizedColumnInfos;
        }
        // we only override display result , will not override default value.
        Set<String> ignoredColumns =
            tableGenerateConfig.getIgnoredColums().stream().map(MyIgnoredColumn::getColumnName)
                .collect(Collectors.toSet());
        // Collectors.toMap throws IllegalStateException if two overrides share a column name.
        Map<String, MyColumnOverride> columnOverrideMap = tableGenerateConfig.getColumnOverrideList()
            .stream().collect(Collectors.toMap(MyColumnOverride::getColumnName, s -> s));
        for (ColumnInfo customizedColumnInfo : customizedColumnInfos) {
            String columnName = customizedColumnInfo.getColumnName();
            // An ignored column is only unchecked; the continue skips both the overrides and the
            // byte/short conversion for it.
            if (ignoredColumns.contains(columnName)) {
                customizedColumnInfo.setChecked(false);
                continue;
            } else if (columnOverrideMap.containsKey(columnName)) {
                MyColumnOverride columnOverride = columnOverrideMap.get(columnName);
                // Blank override fields keep the baseline value, so a partial override changes
                // only what it sets.
                if (StringUtils.isNotBlank(columnOverride.getJavaProperty())) {
                    customizedColumnInfo.setJavaPropertyName(columnOverride.getJavaProperty());
                }
                if (StringUtils.isNotBlank(columnOverride.getJavaType())) {
                    customizedColumnInfo.setJavaType(columnOverride.getJavaType());
                }
                if (StringUtils.isNotBlank(columnOverride.getTypeHandler())) {
                    customizedColumnInfo.setTypeHandler(columnOverride.getTypeHandler());
                }
            }
            // Applies to every column that is not ignored, overridden or not: a Byte or Short Java
            // type becomes Integer.
            if(profile.getConvertByteOrShortToInt()){
                String javaPropertyType = customizedColumnInfo.getJavaType();
                if(javaPropertyType.equals(Byte.class.getName()) || javaPropertyType.equals(Short.class.getName())){
                    customizedColumnInfo.setJavaType(Integer.class.getName());
                }
            }
        }
        return customizedColumnInfos;
    }

    public static List<ColumnInfo> calcuateDefaultColumns(List<ColumnInfo> defaultColumnInfos,
        Boolean useActualColumnNames)
    {
        // deep clone so we can build a new one.
        List<ColumnInfo> userDefaultColumnInfos = (List<ColumnInfo>)CloneUtil.getCloner().deepClone(defaultColumnInfos);
        // When the flag is false the cloned property names are kept. When true, each property name
        // becomes the raw column name, so the property for column user_id becomes user_id.
        if (!useActualColumnNames) {
            return userDefaultColumnInfos;
        } else {
            for (ColumnInfo defaultColumnInfo : userDefaultColumnInfos) {
                defaultColumnInfo.setJavaPropertyName(defaultColumnInfo.getColumnName());
            }
            return userDefaultColumnInfos;
        }
    }

    public static ColumnOverrideAndColumnIgnores calcuateColumnIgnoreAndOvveride(List<ColumnInfo> myDefaultColumnInfos, List<ColumnInfo> afterUserConfiguredColumnInfos)
    {
        ColumnOverrideAndColumnIgnores columnOverrideAndColumnIgnores = new ColumnOverrideAndColumnIgnores();
        // we need to fixup with the default columns.
        Map<String, ColumnInfo> myDefaultColumnInfoMap = myDefaultColumnInfos.stream().collect(Collectors.toMap(ColumnInfo::getColumnName, s -> s));
        for (ColumnInfo theInfo : afterUserConfiguredColumnInfos) {
            // Lookup is by column name, and duplicate names in the baseline make the toMap above
            // throw IllegalStateException.
            ColumnInfo info = myDefaultColumnInfoMap.get(theInfo.getColumnName());
            // An unchecked row becomes an ignored column whatever else was edited. A checked row
            // equal to its baseline produces nothing. Any other checked row yields an override
            // carrying all four edited values, not just the changed ones.
            if (theInfo.getChecked() == false) {
                MyIgnoredColumn column = new MyIgnoredColumn(theInfo.getColumnName());
                columnOverrideAndColumnIgnores.getIgnoredColumns().add(column);
            } else if (theInfo.equals(info)) {
                continue;
            } else {
                MyColumnOverride override = new MyColumnOverride(theInfo.getColumnName());
                override.setJavaType(theInfo.getJavaType());
                override.setJdbcType(theInfo.getJdbcType());
                override.setTypeHandler(theInfo.getTypeHandler());
                override.setJavaProperty(theInfo.getJavaPropertyName());
                columnOverrideAndColumnIgnores.getColumnOverrides().add(override);
            }
        }
        return columnOverrideAndColumnIgnores;
    }
}
