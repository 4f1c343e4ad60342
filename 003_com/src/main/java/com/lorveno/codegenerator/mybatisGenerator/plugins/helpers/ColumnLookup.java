package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

import com.lorveno.codegenerator.completion3.ColumnNameUtil;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;

public class ColumnLookup {
    public static IntrospectedColumn findColumn(IntrospectedTable table, String fieldName) {
        fieldName = fieldName.trim();
        String columnNameInDb = ColumnNameUtil.Companion.toColumnName(fieldName);
        IntrospectedColumn column = table.getColumn(columnNameInDb);
        return column;
    }
}
