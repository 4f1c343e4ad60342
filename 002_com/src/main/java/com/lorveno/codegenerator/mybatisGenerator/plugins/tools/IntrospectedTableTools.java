/*
 * Finds a column of a MyBatis Generator table by a user-given name, trimming it and converting it
 * through ColumnNames before the lookup.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.tools;

import com.lorveno.codegenerator.ai.ColumnNames;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;

public class IntrospectedTableTools {


    public static IntrospectedColumn getColumnByName(IntrospectedTable documents, String distinctColumn) {
        // 去空格
        distinctColumn = distinctColumn.trim();
        return documents.getColumn(ColumnNames.converter.toColumnName(distinctColumn));
    }
}
