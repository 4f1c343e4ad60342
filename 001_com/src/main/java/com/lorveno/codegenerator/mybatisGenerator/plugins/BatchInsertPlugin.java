/*
 * Adds a batchInsert operation. clientGenerated declares int batchInsert(List<record> list) on the
 * mapper interface, and sqlMapDocumentGenerated writes an insert statement with the same id into
 * the mapper XML. The statement covers every column except identity and generated-always ones.
 * When the context property dbType is exactly "Oracle", it uses INSERT ALL with an INTO clause
 * repeated per list item. Any other value, or none, gives a single INSERT with one comma-separated
 * values group per item.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.XmlElementGeneratorTools;

import java.util.List;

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

public class BatchInsertPlugin extends PluginAdapter {

    public static final String batchInsertKey = "batchInsert";
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }



    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        FullyQualifiedJavaType type = FullyQualifiedJavaType.getNewListInstance();
        // The element type is the record class holding all fields. The import uses the full
        // List<...> type, and the parameter uses its short name.
        type.addTypeArgument(introspectedTable.getRules().calculateAllFieldsClass());
        interfaze.addImportedType(type);
        // The local variable is named insertOrUpdate, but it declares batchInsert returning int.
        // @Param("list") lets the XML foreach find the argument under "list".
        Method insertOrUpdate = JavaElementGeneratorTools.generateMethod(
                batchInsertKey,
                JavaVisibility.DEFAULT, FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(type.getShortName()), "list",
                        "@Param(\"list\")"));
        FormatTools.addMethod(interfaze,insertOrUpdate);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        String dbType = introspectedTable.getContext().getProperty("dbType");
        // The dbType property chooses the SQL form.
        if("Oracle".equals(dbType)){
            XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$

            answer.addAttribute(new Attribute(
                    "id", batchInsertKey)); //$NON-NLS-1$

            context.getCommentGenerator().addComment(answer);

            // Oracle shape: INSERT ALL INTO t (cols) VALUES (...) INTO t (cols) VALUES (...) ...
            // SELECT 1 FROM dual. The foreach has no separator because each item repeats its own
            // INTO clause.
            answer.addElement(new TextElement("insert all "));
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.addAttribute(new Attribute("collection", "list"));
            foreachElement.addAttribute(new Attribute("item", "item"));
            foreachElement.addElement(new TextElement("into " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
            for(Element element:XmlElementGeneratorTools.generateColumnsClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),true)){
                foreachElement.addElement(element);
            }
            foreachElement.addElement(new TextElement("values"));
            for(Element element:XmlElementGeneratorTools.generateValuesClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),"item.")){
                foreachElement.addElement(element);
            }
            answer.addElement(foreachElement);
            // INSERT ALL needs a trailing subquery. Selecting one row from dual makes each INTO
            // clause run exactly once.
            answer.addElement(new TextElement("select 1 from dual"));

            document.getRootElement().addElement(answer);
        } else {
            XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$

            answer.addAttribute(new Attribute(
                    "id", batchInsertKey)); //$NON-NLS-1$
            // The generic form passes the list as a map parameter. configureInsertElement then
            // adjusts the element for this table before the SQL text is added.
            answer.addAttribute(new Attribute(
                    "parameterType", "map"));
            context.getCommentGenerator().addComment(answer);
            XmlElementGeneratorTools.configureInsertElement(answer,introspectedTable);
            answer.addElement(new TextElement("insert into " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
            for(Element element:XmlElementGeneratorTools.generateColumnsClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),true)){
                answer.addElement(element);
            }
            // The separator "," joins the per-item groups, so two items render as values
            // (...),(...).
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.addAttribute(new Attribute("collection", "list"));
            foreachElement.addAttribute(new Attribute("item", "item"));
            foreachElement.addAttribute(new Attribute("separator", ","));
            for(Element element:XmlElementGeneratorTools.generateValuesClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),"item.")){
                foreachElement.addElement(element);
            }
            // "values" is added after the foreach was built but ahead of it, since elements print
            // in insertion order.
            answer.addElement(new TextElement("values"));
            answer.addElement(foreachElement);
            document.getRootElement().addElement(answer);;

        }
        // Returning true keeps the mapper XML in the generated output.
        return true;
    }

}
