/*
 * Adds a batch update, updateBatchSelective, to the mapper of each table that has a primary key.
 * The SQL map gets an XML update statement, and the client interface gets a matching int method
 * that takes a List of the model. The two hooks build their pieces separately but must agree on
 * the name list, which is both the @Param value and the foreach collection. The SQL sets each
 * non-key column through a CASE over all listed rows and limits the update to rows whose first key
 * column is in the list.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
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

/**
 * <pre>
 * mybatis批量更新，按主键逐列生成 case when 语句
 * </pre>
 */
public class UpdateBatchSelectivePlugin extends PluginAdapter {

    /**
     * Holds java.util.List, used for the parameter's short name and for the import that lets that
     * name resolve.
     */
    private FullyQualifiedJavaType listType;

    public UpdateBatchSelectivePlugin() {
        super();
        listType = new FullyQualifiedJavaType("java.util.List");
    }

    @Override
    public boolean validate(List<String> warnings) {
        // No plugin properties are read, so validation always succeeds.
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        // Tables without a primary key get no updateBatchSelective statement. Each row is
        // addressed by its whole key; the where clause narrows by the first key column.
        if (introspectedTable.hasPrimaryKeyColumns()) {
            XmlElement parentElement = document.getRootElement();
            // Inserting id at index 0 keeps it as the first attribute, ahead of parameterType.
            XmlElement element = new XmlElement("update");
            element.getAttributes().add(0, new Attribute("id", "updateBatchSelective"));
            element.getAttributes().add(new Attribute("parameterType", "java.util.List"));
            getContext().getCommentGenerator().addComment(element);
            TextElement textElement = new TextElement("update " + introspectedTable.getFullyQualifiedTableNameAtRuntime());

            XmlElement outer = new XmlElement("trim");
            outer.addAttribute(new Attribute("prefix", "set"));
            // suffixOverrides drops the comma that ends the last column's else ... end, clause.
            outer.addAttribute(new Attribute("suffixOverrides", ","));
            //foreach loop index field
            String keyFiled = buildParameterClause(introspectedTable.getPrimaryKeyColumns().get(0),false);
            //Add nonPrimaryKey
            introspectedTable.getNonPrimaryKeyColumns().stream().map(column -> {
                XmlElement inner = new XmlElement("trim");
                // The escaped column name goes into attribute values, so it is XML-escaped for
                // characters such as quotes that a delimited name may contain.
                String fieldName = StringEscapeUtils.escapeXml11(MyBatis3FormattingUtilities.getEscapedColumnName(column));
                // Per column the output reads, e.g., name = case when id = #{item.id,jdbcType=...}
                // then #{item.name,jdbcType=...} else name end, where else keeps the current value
                // for unmatched rows. If no item has a non-null value, the trim has no content and
                // MyBatis omits its prefix and suffix, so the column is left out.
                inner.addAttribute(new Attribute("prefix", fieldName + " = case"));
                inner.addAttribute(new Attribute("suffix", "else " + fieldName + " end,"));

                XmlElement foreachElement = new XmlElement("foreach");
                foreachElement.getAttributes().add(0, new Attribute("collection", "list"));
                foreachElement.getAttributes().add(1, new Attribute("item", "item"));
                foreachElement.getAttributes().add(2, new Attribute("index", "index"));

                //when the params is not null,add the condition clause
                XmlElement ifPredicateElement = new XmlElement("if");
                // The null test is per item, so a null in one row leaves that row's column
                // unchanged while the other rows are still set.
                ifPredicateElement.addAttribute(new Attribute("test", "item." + column.getJavaProperty() + " != null"));

                // Each key column comparison uses the escaped column name and the item's parameter.
                String caseStr = "when " + introspectedTable.getPrimaryKeyColumns().stream()
                        .map(key -> MyBatis3FormattingUtilities.getEscapedColumnName(key) + " = " + buildParameterClause(key, false))
                        .collect(Collectors.joining(" and ")) + " then " + buildParameterClause(column,false);
                ifPredicateElement.addElement(new TextElement(caseStr));

                foreachElement.addElement(0, ifPredicateElement);
                //foreach add to trim
                inner.addElement(0, foreachElement);
                return inner;
            }).forEachOrdered(outer::addElement);

            //add where clause and foreach field in
            TextElement whereElement = new TextElement("where " + MyBatis3FormattingUtilities.getEscapedColumnName(introspectedTable.getPrimaryKeyColumns().get(0))+" in");
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.getAttributes().add(0, new Attribute("collection", "list"));
            foreachElement.getAttributes().add(1, new Attribute("item", "item"));
            // Index inserts shift earlier attributes: after these five adds the order is
            // collection, close, open, separator, item, and MyBatis reads them by name, not
            // position.
            foreachElement.getAttributes().add(1, new Attribute("open", "("));
            foreachElement.getAttributes().add(2, new Attribute("separator", ", "));
            foreachElement.getAttributes().add(1, new Attribute("close", ")"));
            // keyFiled renders as #{item.key,jdbcType=...}, giving where key in (v1, v2, ...).
            foreachElement.addElement(new TextElement(keyFiled));

            // The child order fixes the SQL text: update and the table, then set, then the where
            // clause and its list.
            element.addElement(textElement);
            element.addElement(outer);
            element.addElement(whereElement);
            element.addElement(foreachElement);

            parentElement.addElement(element);
        }
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        if (introspectedTable.hasPrimaryKeyColumns()) {
            // The type is built from the short name List with the model type as its argument; the
            // import added below lets that short name resolve.
            FullyQualifiedJavaType parameterType = new FullyQualifiedJavaType(listType.getShortName());
            parameterType.addTypeArgument(JavaElementGeneratorTools.getModelType(introspectedTable));
            // The name in @Param("list") matches collection="list" in the XML foreach, so renaming
            // one means renaming the other.
            Method method = JavaElementGeneratorTools.generateMethod("updateBatchSelective", JavaVisibility.DEFAULT, FullyQualifiedJavaType.getIntInstance(), new Parameter(parameterType, "list", "@Param(\"list\")"));
            method.setReturnType(new FullyQualifiedJavaType("int"));
            interfaze.addImportedType(listType);
            FormatTools.addMethod(interfaze, method);
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }


    private String buildAssignment(IntrospectedColumn introspectedColumn, boolean forList) {
        StringBuilder sb = new StringBuilder();
        sb.append(introspectedColumn.getActualColumnName());
        sb.append(" = ");
        if (forList) {
            sb.append("#{");
        } else {
            sb.append("#{item.");
        }
        sb.append(introspectedColumn.getJavaProperty());
        sb.append(",jdbcType=");
        sb.append(introspectedColumn.getJdbcTypeName());
        sb.append("}");
        return sb.toString();
    }

    /**
     * With forList true this gives #{property,jdbcType=...}; with false the property gets the
     * item. prefix that the foreach item variable needs.
     */
    private String buildParameterClause(IntrospectedColumn column,boolean forList) {
        if (forList) {
            return  MyBatis3FormattingUtilities.getParameterClause(column,null);
        }
        return MyBatis3FormattingUtilities.getParameterClause(column,"item.");
    }
}
