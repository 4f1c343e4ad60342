/*
 * Maps a model field name to its introspected column: the name is trimmed, converted to a database
 * column name by NameUtils, and looked up in the table.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

import com.lorveno.codegenerator.util.NameUtils;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;

public class ColumnLookup {
    public static IntrospectedColumn findColumn(IntrospectedTable table, String fieldName) {
        fieldName = fieldName.trim();
        String columnNameInDb = NameUtils.toColumnName(fieldName);
        return table.getColumn(columnNameInDb);
    }
}
