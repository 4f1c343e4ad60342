/*
 * Adds a batch delete by primary key in two hooks: a List-taking method on the mapper interface
 * and a matching delete statement in the mapper XML. Both hooks test the same one-column-key
 * condition, so they either both add their part or neither does. The shared METHOD_NAME keeps the
 * XML id equal to the method name, which is how MyBatis binds them.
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

/**
 * deleteByPrimaryKeyIn(list): deletes the rows whose primary key is in the list. Only tables with a
 * one-column primary key get it.
 */
public class DeleteByPrimaryKeyInPlugin extends PluginAdapter {

    /**
     * Used both as the interface method name and as the XML statement id, which must stay
     * identical.
     */
    public static final String METHOD_NAME = "deleteByPrimaryKeyIn";

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Tables with no key or a composite key are skipped here and in sqlMapDocumentGenerated.
        if (introspectedTable.getPrimaryKeyColumns().size() != 1) {
            return true;
        }
        IntrospectedColumn key = introspectedTable.getPrimaryKeyColumns().get(0);
        // Gives List<key type>, for example List<Long> for a BIGINT id.
        FullyQualifiedJavaType type = FullyQualifiedJavaType.getNewListInstance();
        type.addTypeArgument(key.getFullyQualifiedJavaType());
        interfaze.addImportedType(type);
        interfaze.addImportedType(key.getFullyQualifiedJavaType());
        interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Param"));
        // The parameter is declared by short name, e.g. "List<Long>", which works because List and
        // the key type were imported just above. @Param("list") names it for the foreach
        // collection attribute.
        Method method = JavaElementGeneratorTools.generateMethod(METHOD_NAME, JavaVisibility.DEFAULT,
                FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(type.getShortName()), "list", "@Param(\"list\")"));
        FormatTools.addMethod(interfaze, method);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        if (introspectedTable.getPrimaryKeyColumns().size() != 1) {
            return true;
        }
        IntrospectedColumn key = introspectedTable.getPrimaryKeyColumns().get(0);
        XmlElement delete = new XmlElement("delete");
        delete.addAttribute(new Attribute("id", METHOD_NAME));
        // Lets the configured comment generator add its generated-element comment to the
        // statement.
        context.getCommentGenerator().addComment(delete);
        delete.addElement(new TextElement("delete from " + introspectedTable.getFullyQualifiedTableNameAtRuntime()
                + " where " + MyBatis3FormattingUtilities.getEscapedColumnName(key) + " in"));
        XmlElement foreach = new XmlElement("foreach");
        foreach.addAttribute(new Attribute("collection", "list"));
        foreach.addAttribute(new Attribute("item", "item"));
        foreach.addAttribute(new Attribute("open", "("));
        foreach.addAttribute(new Attribute("separator", ","));
        foreach.addAttribute(new Attribute("close", ")"));
        // getParameterClause gives e.g. "#{id,jdbcType=BIGINT}". Renaming the property to item
        // yields "#{item,jdbcType=BIGINT}", so each foreach element is bound. The whole statement
        // reads delete from t where id in (#{item,…}, …).
        foreach.addElement(new TextElement(MyBatis3FormattingUtilities.getParameterClause(key).replace("#{" + key.getJavaProperty(), "#{item")));
        delete.addElement(foreach);
        document.getRootElement().addElement(delete);
        return true;
    }
}
