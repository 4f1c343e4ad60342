/*
 * Adds an updateBatch-style method through two hooks. The mapper interface gets a method taking a
 * List of records, and the mapper XML gets an update whose foreach renders a full UPDATE per
 * record, separated by ';'. Both hooks apply the same table check and take the name from
 * methodName(), so the Java method and the XML id stay paired.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.internal.util.StringUtility;

/**
 * A batch update as one update statement per record, joined by ';' (the driver must allow several
 * statements in one call, as MySQL's allowMultiQueries=true). Its name is updateBatch, or
 * updateBatchUseMultiQuery when property updateBatch says UpdateBatchPlugin already writes an
 * updateBatch. Tables without a primary key get nothing.
 */
public class UpdateBatchPlugin2UseMultiQueries extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * The name is read from the properties at each call. Both hooks must see the same value for
     * the interface method and XML id to match.
     */
    private String methodName() {
        return StringUtility.isTrue(properties.getProperty("updateBatch")) ? "updateBatchUseMultiQuery" : "updateBatch";
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Without a key column there is no WHERE, and without a non-key column the SET would be
        // empty, so either case adds nothing here or in the XML.
        if (introspectedTable.getPrimaryKeyColumns().isEmpty() || introspectedTable.getNonPrimaryKeyColumns().isEmpty()) {
            return true;
        }
        FullyQualifiedJavaType type = FullyQualifiedJavaType.getNewListInstance();
        // The list element is the model class that carries every column, as chosen by the table's
        // generator rules.
        type.addTypeArgument(introspectedTable.getRules().calculateAllFieldsClass());
        interfaze.addImportedType(type);
        interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Param"));
        // @Param("list") exposes the argument under the name the foreach collection attribute
        // uses. The short "List<…>" type relies on the imports added above.
        Method method = JavaElementGeneratorTools.generateMethod(methodName(), JavaVisibility.DEFAULT,
                FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(type.getShortName()), "list", "@Param(\"list\")"));
        FormatTools.addMethod(interfaze, method);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        if (introspectedTable.getPrimaryKeyColumns().isEmpty() || introspectedTable.getNonPrimaryKeyColumns().isEmpty()) {
            return true;
        }
        XmlElement update = new XmlElement("update");
        update.addAttribute(new Attribute("id", methodName()));
        context.getCommentGenerator().addComment(update);
        XmlElement foreach = new XmlElement("foreach");
        foreach.addAttribute(new Attribute("collection", "list"));
        foreach.addAttribute(new Attribute("item", "item"));
        // Only a ';' separator is set, with no open or close, so each record renders as one
        // complete statement.
        foreach.addAttribute(new Attribute("separator", ";"));
        foreach.addElement(new TextElement("update " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
        XmlElement set = new XmlElement("set");
        List<IntrospectedColumn> columns = introspectedTable.getNonPrimaryKeyColumns();
        // Each non-key column becomes "col = #{item.prop,jdbcType=…}", with a comma after all but
        // the last. Columns name and age give "name = #{item.name,jdbcType=VARCHAR}," then "age =
        // #{item.age,jdbcType=INTEGER}". The MyBatis <set> element supplies the SET keyword.
        for (int i = 0; i < columns.size(); i++) {
            IntrospectedColumn column = columns.get(i);
            set.addElement(new TextElement(MyBatis3FormattingUtilities.getEscapedColumnName(column) + " = "
                    + MyBatis3FormattingUtilities.getParameterClause(column, "item.") + (i < columns.size() - 1 ? "," : "")));
        }
        foreach.addElement(set);
        StringBuilder where = new StringBuilder("where ");
        List<IntrospectedColumn> keys = introspectedTable.getPrimaryKeyColumns();
        // Key columns are joined with " and ". Keys id and ver give "where id =
        // #{item.id,jdbcType=BIGINT} and ver = #{item.ver,jdbcType=INTEGER}".
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                where.append(" and ");
            }
            where.append(MyBatis3FormattingUtilities.getEscapedColumnName(keys.get(i))).append(" = ")
                    .append(MyBatis3FormattingUtilities.getParameterClause(keys.get(i), "item."));
        }
        foreach.addElement(new TextElement(where.toString()));
        update.addElement(foreach);
        document.getRootElement().addElement(update);
        return true;
    }
}
