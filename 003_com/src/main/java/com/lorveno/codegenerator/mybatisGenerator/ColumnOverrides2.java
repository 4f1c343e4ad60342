/*
 * Deep-clones each incoming column list before changing it, so callers' lists stay untouched.
 * applyColumnOverrides takes a table's ignore list and per-column overrides from a
 * TableGenerateConfig and applies them to the cloned columns. resetJavaProperties can replace
 * every property name with its column name. buildColumnOverrides does the reverse of
 * applyColumnOverrides: it compares an edited list with the original by column name and emits a
 * ColumnOverrides that holds the ignored columns and only the differing fields. In both
 * directions, an ignored flag of false marks a column as ignored.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.completion3.DeepCloner;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ColumnOverrides2 {
    public static List<ColumnModel> applyColumnOverrides(List<ColumnModel> list, TableGenerateConfig tableGenerateConfig, Profile profile) {
        // Cloning first means a null config still returns a fresh copy rather than the caller's
        // list.
        List<ColumnModel> list2 = (List<ColumnModel>) DeepCloner.getInstance().deepClone(list);
        if (tableGenerateConfig == null) {
            return list2;
        }
        Set<String> ignoredColumnNames = tableGenerateConfig.getIgnoredColums().stream()
                .map(MyIgnoredColumn::getColumnName)
                .collect(Collectors.toSet());
        // Collectors.toMap throws IllegalStateException if two overrides share a column name, so
        // each column may have at most one override.
        Map<String, MyColumnOverride> hashMap = tableGenerateConfig.getColumnOverrideList().stream()
                .collect(Collectors.toMap(MyColumnOverride::getColumnName, override -> override));
        for (ColumnModel columnModel : list2) {
            String columnName = columnModel.getColumnName();
            if (ignoredColumnNames.contains(columnName)) {
                // Ignored columns skip both the overrides and the byte/short widening below.
                columnModel.setIgnored(false);
                continue;
            }
            if (hashMap.containsKey(columnName)) {
                MyColumnOverride myColumnOverride = hashMap.get(columnName);
                if (StringUtils.isNotBlank(myColumnOverride.getJavaProperty())) {
                    columnModel.setJavaProperty(myColumnOverride.getJavaProperty());
                }
                // When the profile uses a type mapper, the override's Java type is not applied.
                if (StringUtils.isNotBlank(myColumnOverride.getJavaType()) && !profile.getUseTypeMapper()) {
                    columnModel.setJavaType(myColumnOverride.getJavaType());
                }
                if (StringUtils.isNotBlank(myColumnOverride.getTypeHandler())) {
                    columnModel.setTypeHandler(myColumnOverride.getTypeHandler());
                }
                if (StringUtils.isNotBlank(myColumnOverride.getJdbcType())) {
                    columnModel.setJdbcType(myColumnOverride.getJdbcType());
                }
            }
            // This runs after the overrides, so it also widens a type an override just set. For
            // example, java.lang.Short or java.lang.Byte becomes java.lang.Integer, while
            // java.lang.Long stays as it is.
            if (profile.getConvertByteOrShortToInt()) {
                String javaType = columnModel.getJavaType();
                if (javaType.equals(Byte.class.getName()) || javaType.equals(Short.class.getName())) {
                    columnModel.setJavaType(Integer.class.getName());
                }
            }
        }
        return list2;
    }

    /**
     * bool is unboxed, so it must be non-null. When false, the clone is returned unchanged.
     */
    public static List<ColumnModel> resetJavaProperties(List<ColumnModel> list, Boolean bool) {
        List<ColumnModel> list2 = (List<ColumnModel>) DeepCloner.getInstance().deepClone(list);
        if (!bool) {
            return list2;
        }
        for (ColumnModel columnModel : list2) {
            if (bool) {
                columnModel.setJavaProperty(columnModel.getColumnName());
            }
        }
        return list2;
    }

    /**
     * list is the original column set and list2 the edited one. Columns are matched by name, and
     * duplicate names in list make toMap throw.
     */
    public static ColumnOverrides buildColumnOverrides(List<ColumnModel> list, List<ColumnModel> list2, Profile profile) {
        ColumnOverrides columnOverrides = new ColumnOverrides();
        Map<String, ColumnModel> hashMap = list.stream()
                .collect(Collectors.toMap(ColumnModel::getColumnName, columnModel -> columnModel));
        for (ColumnModel columnModel3 : list2) {
            ColumnModel columnModel4 = hashMap.get(columnModel3.getColumnName());
            if (!columnModel3.isIgnored()) {
                columnOverrides.getIgnoredColumns().add(new MyIgnoredColumn(columnModel3.getColumnName()));
                continue;
            }
            // A column identical to its original produces no override unless a type mapper is
            // used.
            if (columnModel3.equals(columnModel4) && !profile.getUseTypeMapper()) {
                continue;
            }
            MyColumnOverride columnOverride = new MyColumnOverride(columnModel3.getColumnName());
            // With a type mapper, the original Java type is always recorded, so every non-ignored
            // column yields an override.
            if (profile.getUseTypeMapper()) {
                columnOverride.setJavaType(columnModel4.getJavaType());
            } else if (!columnModel3.getJavaType().equals(columnModel4.getJavaType())) {
                columnOverride.setJavaType(columnModel3.getJavaType());
            }
            if (!columnModel3.getJdbcType().equals(columnModel4.getJdbcType())) {
                columnOverride.setJdbcType(columnModel3.getJdbcType());
            }
            // Any non-blank type handler is recorded even when it matches the original.
            if (StringUtils.isNotBlank(columnModel3.getTypeHandler())) {
                columnOverride.setTypeHandler(columnModel3.getTypeHandler());
            }
            // Example: original property userName and edited user_name produce an override with
            // javaProperty user_name.
            if (!columnModel3.getJavaProperty().equals(columnModel4.getJavaProperty())) {
                columnOverride.setJavaProperty(columnModel3.getJavaProperty());
            }
            columnOverrides.getColumnOverrides().add(columnOverride);
        }
        return columnOverrides;
    }
}
