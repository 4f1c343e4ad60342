/*
 * Adds a batchInsertOrUpdate operation. clientGenerated declares int
 * batchInsertOrUpdate(List<record> list) on the mapper interface, and sqlMapDocumentGenerated
 * writes the matching insert statement into the mapper XML. The statement is a multi-row insert
 * over every column except identity and generated-always ones. It ends with an ON DUPLICATE KEY
 * UPDATE clause that copies each inserted value. The two hooks are linked only by the id in
 * batchInsertOrUpdateKey, which MyBatis matches against the method name to bind them.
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

public class BatchInsertOnDuplicatePlugin extends PluginAdapter {

    public static final String batchInsertOrUpdateKey = "batchInsertOrUpdate";
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }



    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // The element type is the record class holding all fields. The full generic type is
        // imported, while the parameter uses the short form, such as List<User>.
        FullyQualifiedJavaType type = FullyQualifiedJavaType.getNewListInstance();
        type.addTypeArgument(introspectedTable.getRules().calculateAllFieldsClass());
        interfaze.addImportedType(type);
        // @Param("list") names the argument, so the XML's foreach collection="list" can resolve
        // it.
        Method insertOrUpdate = JavaElementGeneratorTools.generateMethod(
                batchInsertOrUpdateKey,
                JavaVisibility.DEFAULT, FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(type.getShortName()), "list",
                        "@Param(\"list\")"));
        FormatTools.addMethod(interfaze,insertOrUpdate);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        String dbType = introspectedTable.getContext().getProperty("dbType");
        // Oracle gets no statement here, since the ON DUPLICATE KEY UPDATE syntax below is not
        // valid there.
        if(!"Oracle".equals(dbType)){
            XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$

            answer.addAttribute(new Attribute(
                    "id", batchInsertOrUpdateKey)); //$NON-NLS-1$
            // A map parameter type fits the @Param-named argument, which MyBatis passes as a map.
            answer.addAttribute(new Attribute(
                    "parameterType", "map"));
            context.getCommentGenerator().addComment(answer);
            // XmlElementGeneratorTools adjusts the element for this table before any SQL text is
            // added.
            XmlElementGeneratorTools.configureInsertElement(answer,introspectedTable);
            answer.addElement(new TextElement("insert into " + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
            for(Element element:XmlElementGeneratorTools.generateColumnsClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),true)){
                answer.addElement(element);
            }
            // Writes one "(...)" values group per list item, joined by commas, with properties
            // read from the loop variable through the "item." prefix.
            XmlElement foreachElement = new XmlElement("foreach");
            foreachElement.addAttribute(new Attribute("collection", "list"));
            foreachElement.addAttribute(new Attribute("item", "item"));
            foreachElement.addAttribute(new Attribute("separator", ","));
            for(Element element:XmlElementGeneratorTools.generateValuesClause(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),"item.")){
                foreachElement.addElement(element);
            }
            // Elements print in the order they are added, so "values" goes in ahead of the foreach
            // even though the foreach was built first.
            answer.addElement(new TextElement("values"));
            answer.addElement(foreachElement);
            answer.addElement(new TextElement("on duplicate key update "));

            // This is the same filtered column list as the insert, and identity and sequence
            // columns are skipped again inside the loop.
            List<IntrospectedColumn> columnList = ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns());
            for(int i=0;i<columnList.size();i++){
                IntrospectedColumn introspectedColumn = columnList.get(i);
                if(!introspectedColumn.isIdentity() && !introspectedColumn.isSequenceColumn()){
                    String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
                    // Each assignment except the one at the last list index ends with a comma.
                    // With columns name and age this gives "name=values(name)," then
                    // "age=values(age)".
                    if(i==columnList.size()-1){
                        answer.addElement(new TextElement(column+"=values("+column+")"));
                    } else {
                        answer.addElement(new TextElement(column+"=values("+column+"),"));
                    }
                }

            }

            document.getRootElement().addElement(answer);;

        }
        // Returning true keeps the mapper XML in the generated output.
        return true;
    }

}
