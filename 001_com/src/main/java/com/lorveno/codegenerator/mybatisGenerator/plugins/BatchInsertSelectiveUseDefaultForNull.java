/*
 * Adds a batchInsertSelectiveUseDefaultForNull operation: a mapper method taking a list of
 * records, and a batch insert statement with the same id. In that statement each null property is
 * written as the SQL keyword DEFAULT instead of a bound parameter. The column list holds every
 * column except identity and generated-always ones; it is computed once and shared by both SQL
 * forms. For dbType "Oracle" the statement is an INSERT ALL with one INTO clause per item, ended
 * by SELECT 1 FROM dual. Otherwise it is one INSERT with a comma-separated values group per item.
 * Both forms build each values group by hand, with a choose element per column.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.XmlElementGeneratorTools;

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
import org.mybatis.generator.api.dom.xml.Element;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.ListUtilities;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;

public class BatchInsertSelectiveUseDefaultForNull extends PluginAdapter {

    public static final String batchInsertSelectiveUseDefaultForNullKey = "batchInsertSelectiveUseDefaultForNull";
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }



    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // The element type is the all-fields record class. The full List<...> type is imported and
        // its short name is used for the parameter, with @Param("list") matching the foreach
        // collection.
        FullyQualifiedJavaType type = FullyQualifiedJavaType.getNewListInstance();
        type.addTypeArgument(introspectedTable.getRules().calculateAllFieldsClass());
        interfaze.addImportedType(type);
        Method insertOrUpdate = JavaElementGeneratorTools.generateMethod(
                batchInsertSelectiveUseDefaultForNullKey,
                JavaVisibility.DEFAULT, FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(type.getShortName()), "list",
                        "@Param(\"list\")"));
        FormatTools.addMethod(interfaze,insertOrUpdate);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        // Only the exact value "Oracle" picks the INSERT ALL form. Anything else, including a
        // missing property, picks the generic form.
        String dbType = introspectedTable.getContext().getProperty("dbType");

        // This list is computed once. The loop index ranges over it, so the last-column check uses
        // its size.
        List<IntrospectedColumn> columnList = ListUtilities
                .removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns());
        if ("Oracle".equals(dbType)) {
            XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$

            answer.addAttribute(new Attribute(
                    "id", batchInsertSelectiveUseDefaultForNullKey)); //$NON-NLS-1$

            context.getCommentGenerator().addComment(answer);

            // Oracle shape: INSERT ALL, then per item INTO t (cols) VALUES (...), then a final
            // SELECT 1 FROM dual so each INTO clause runs once.
            answer.addElement(new TextElement("insert all "));
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.addAttribute(new Attribute("collection", "list"));
            foreachElement.addAttribute(new Attribute("item", "item"));
            foreachElement
                    .addElement(new TextElement("into " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
            for (Element element : XmlElementGeneratorTools.generateColumnsClause(columnList, true)) {
                foreachElement.addElement(element);
            }
            foreachElement.addElement(new TextElement("values"));
            // The parentheses are written here because the values group is built column by column
            // instead of by generateValuesClause.
            foreachElement.addElement(new TextElement("("));
            // Example with columns name and age and an item whose age is null: the group renders
            // as "( #{item.name,...}, DEFAULT )".
            for (int i = 0; i < columnList.size(); i++) {
                IntrospectedColumn introspectedColumn = columnList.get(i);
                // Each column becomes a choose whose when test is "item.prop != null" and whose
                // otherwise writes DEFAULT, so the value is decided per item when the statement
                // runs.
                XmlElement xmlElement = new XmlElement("choose");
                XmlElement when = new XmlElement("when");
                when.addAttribute(new Attribute("test", "item." + introspectedColumn.getJavaProperty() + " != null"));
                // The comma sits inside each branch, so every column except the last carries one,
                // whichever branch is taken.
                if (i != columnList.size() - 1) {
                    when.addElement(new TextElement(MyBatis3FormattingUtilities.getParameterClause(introspectedColumn, "item.") + ","));
                } else {
                    when.addElement(new TextElement(MyBatis3FormattingUtilities.getParameterClause(introspectedColumn, "item.")));
                }
                xmlElement.addElement(when);
                XmlElement otherwise = new XmlElement("otherwise");
                String ignoreCommentText = new StringBuilder()
                        .append("<!--")
                        .append("@ignoreSql")
                        .append("-->")
                        .toString();
                // The XML comment carrying the @ignoreSql marker goes inside the choose, between
                // the when and otherwise elements.
                xmlElement.addElement(new TextElement(ignoreCommentText));
                if (i != columnList.size() - 1) {
                    otherwise.addElement(new TextElement("DEFAULT,"));
                } else {
                    otherwise.addElement(new TextElement("DEFAULT"));
                }
                xmlElement.addElement(otherwise);
                foreachElement.addElement(xmlElement);
            }
            // Closes the values group opened before the column loop.
            foreachElement.addElement(new TextElement(")"));
            answer.addElement(foreachElement);
            answer.addElement(new TextElement("select 1 from dual"));

            document.getRootElement().addElement(answer);
        } else {
            XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$

            answer.addAttribute(new Attribute(
                    "id", batchInsertSelectiveUseDefaultForNullKey)); //$NON-NLS-1$
            // The generic form passes the list as a map parameter and lets configureInsertElement
            // adjust the element for this table.
            answer.addAttribute(new Attribute(
                    "parameterType", "map"));
            context.getCommentGenerator().addComment(answer);
            XmlElementGeneratorTools.configureInsertElement(answer,introspectedTable);
            answer.addElement(new TextElement("insert into " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
            for(Element element:XmlElementGeneratorTools.generateColumnsClause(columnList,true)){
                answer.addElement(element);
            }
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.addAttribute(new Attribute("collection", "list"));
            foreachElement.addAttribute(new Attribute("item", "item"));
            // The separator "," joins the per-item groups, so two items render as values
            // (...),(...).
            foreachElement.addAttribute(new Attribute("separator", ","));
            // Both parentheses sit inside the foreach, so each item gets its own group and the
            // separator falls between groups.
            foreachElement.addElement(new TextElement("("));
            // Builds the same per-column choose as the Oracle branch, with the same comma and
            // DEFAULT handling.
            for (int i = 0; i < columnList.size(); i++) {
                IntrospectedColumn introspectedColumn = columnList.get(i);
                XmlElement xmlElement = new XmlElement("choose");
                XmlElement when = new XmlElement("when");
                when.addAttribute(new Attribute("test", "item." + introspectedColumn.getJavaProperty() + " != null"));
                if (i != columnList.size() - 1) {
                    when.addElement(new TextElement(MyBatis3FormattingUtilities.getParameterClause(introspectedColumn, "item.") + ","));
                } else {
                    when.addElement(new TextElement(MyBatis3FormattingUtilities.getParameterClause(introspectedColumn, "item.")));
                }
                xmlElement.addElement(when);
                XmlElement otherwise = new XmlElement("otherwise");
                String ignoreCommentText = new StringBuilder()
                        .append("<!--")
                        .append("@ignoreSql")
                        .append("-->")
                        .toString();
                xmlElement.addElement(new TextElement(ignoreCommentText));
                if (i != columnList.size() - 1) {
                    otherwise.addElement(new TextElement("DEFAULT,"));
                } else {
                    otherwise.addElement(new TextElement("DEFAULT"));
                }
                xmlElement.addElement(otherwise);
                foreachElement.addElement(xmlElement);
            }
            foreachElement.addElement(new TextElement(")"));
            // "values" is added ahead of the foreach because elements print in insertion order.
            answer.addElement(new TextElement("values"));
            answer.addElement(foreachElement);
            document.getRootElement().addElement(answer);;

        }
        // Returning true keeps the mapper XML in the generated output.
        return true;
    }

}
