package com.lorveno.codegenerator.mybatisGenerator.plugins.utils;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;

/**
 * The record types a generated mapper method takes.
 */
public class JavaElementHelper {

    /**
     * The record without BLOB columns: the base record, or the primary key class when there is none.
     */
    public static FullyQualifiedJavaType getRecordType(IntrospectedTable introspectedTable) {
        // Order matters: a base record wins over the primary key class, which wins over the model
        // type.
        if (introspectedTable.getRules().generateBaseRecordClass()) {
            return new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());
        } else if (introspectedTable.getRules().generatePrimaryKeyClass()) {
            return new FullyQualifiedJavaType(introspectedTable.getPrimaryKeyType());
        }
        return JavaElementGeneratorTools.getModelType(introspectedTable);
    }

    /**
     * The record with BLOB columns, or the plain record when the table has no separate one.
     */
    public static FullyQualifiedJavaType getRecordWithBlobsType(IntrospectedTable introspectedTable) {
        if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
            return new FullyQualifiedJavaType(introspectedTable.getRecordWithBLOBsType());
        }
        // Without a separate BLOBs class, the same order as getRecordType applies.
        return getRecordType(introspectedTable);
    }
}
