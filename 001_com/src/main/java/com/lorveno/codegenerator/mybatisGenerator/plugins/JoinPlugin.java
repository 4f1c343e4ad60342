/*
 * Adds two elements to each generated mapper XML so a table's rows can be read through joins. The
 * first is a sql fragment, Join_Column_List, that selects the table's non-BLOB columns under
 * prefixed aliases. The second is a resultMap, JoinResultMap, that maps those aliases back to the
 * record's properties. Both build the alias the same way (tableAlias of the table name, an
 * underscore, then the actual column name), so changing one without the other breaks the mapping.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.ColumnListBuilder;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.internal.util.StringUtility;

public class JoinPlugin extends PluginAdapter {
    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        XmlElement element = createJoinColumnList(introspectedTable);
        // Both elements are appended at the end of the mapper's root element, after the elements
        // already in the document.
        document.getRootElement().addElement(element);

        XmlElement resultMap = createResultMap(introspectedTable);
        document.getRootElement().addElement(resultMap);
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    private XmlElement createResultMap(IntrospectedTable it){
        XmlElement answer = new XmlElement("resultMap");
        // The ids are fixed, so each mapper file gets exactly one JoinResultMap and one
        // Join_Column_List.
        answer.addAttribute(new Attribute("id","JoinResultMap"));
        String domainObjectName = it.getBaseRecordType();
        answer.addAttribute(new Attribute("type",domainObjectName));
        context.getCommentGenerator().addComment(answer);

        // 添加resultMap子元素
        addResultMappings(answer,it);
        return answer;
    }

    @NotNull
    private XmlElement createJoinColumnList(IntrospectedTable introspectedTable) {
        XmlElement element = new XmlElement("sql");
        element.addAttribute(new Attribute("id", "Join_Column_List"));
        context.getCommentGenerator().addComment(element);
        final StringBuilder stringBuilder = new StringBuilder();
        List<IntrospectedColumn> list = introspectedTable.getNonBLOBColumns();
        for(Iterator iter = list.iterator(); iter.hasNext();) {
            final IntrospectedColumn introspectedColumn = (IntrospectedColumn)iter.next();
            // Each column is qualified with the configured table name and renamed to the prefixed
            // alias; the escaped name goes on the left and the raw actual name into the alias. For
            // table user, column id and a tableAlias result X, this gives user.id as X_id.
            stringBuilder.append(
                    introspectedTable.getTableConfiguration().getTableName() + "."+
                            MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn)+
                            " as "+ ColumnListBuilder.tableAlias(introspectedTable.getTableConfiguration().getTableName())+"_"+introspectedColumn.getActualColumnName());
            // The separator is appended before the flush check, so a wrapped line ends with a
            // comma and the next line starts with a column.
            if (iter.hasNext()) {
                stringBuilder.append(", ");
            }
            // Once the buffer passes 80 characters, it is emitted as its own text line and
            // cleared, which wraps the fragment over several lines.
            if (stringBuilder.length() > 80) {
                element.addElement(new TextElement(stringBuilder.toString()));
                stringBuilder.setLength(0);
            }
        }
        // Flushes the remainder; an empty column list leaves the sql element with no text.
        if (stringBuilder.length() > 0) {
            element.addElement(new TextElement(stringBuilder.toString()));
        }
        return element;
    }


    /**
     * resultMap元素的子项处理
     */
    private void addResultMappings(XmlElement answer,
                                   IntrospectedTable introspectedTable) {
        // When the context property noJdbcType is true in any letter case, the jdbcType attribute
        // is left off every mapping.
        String noJdbcType = introspectedTable.getContext().getProperty("noJdbcType");
        boolean needJdbcType = true;
        if (StringUtility.stringHasValue(noJdbcType)) {
            if (noJdbcType.equalsIgnoreCase("true")) {
                needJdbcType = false;
            }
        }
        // Primary-key columns become id elements and the rest become result elements; each column
        // attribute must equal the alias produced in createJoinColumnList.
        for (IntrospectedColumn introspectedColumn : introspectedTable
                .getPrimaryKeyColumns()) {
            //添加id子节点
            XmlElement resultElement = new XmlElement("id");

            resultElement.addAttribute(new Attribute("column", ColumnListBuilder.tableAlias(introspectedTable.getTableConfiguration().getTableName())+"_"+introspectedColumn.getActualColumnName()));
            resultElement.addAttribute(new Attribute("property",introspectedColumn.getJavaProperty()));
            if (needJdbcType) {
                resultElement.addAttribute(new Attribute("jdbcType",introspectedColumn.getJdbcTypeName()));

            }
            // A typeHandler attribute is written only when the column has one configured.
            if (StringUtility.stringHasValue(introspectedColumn.getTypeHandler())){
                resultElement.addAttribute(new Attribute("typeHandler",introspectedColumn.getTypeHandler()));
            }

            answer.addElement(resultElement);
        }

        for (IntrospectedColumn introspectedColumn : introspectedTable
                .getNonPrimaryKeyColumns()) {
            XmlElement resultElement = new XmlElement("result");

            resultElement.addAttribute(new Attribute(
                    "column", ColumnListBuilder.tableAlias(introspectedTable.getTableConfiguration().getTableName())+"_"+introspectedColumn.getActualColumnName()));
            resultElement.addAttribute(new Attribute("property",introspectedColumn.getJavaProperty()));
            if (needJdbcType) {
                resultElement.addAttribute(new Attribute("jdbcType",introspectedColumn.getJdbcTypeName()));

            }
            if (StringUtility.stringHasValue(introspectedColumn.getTypeHandler())){
                resultElement.addAttribute(new Attribute("typeHandler",introspectedColumn.getTypeHandler()));
            }
            answer.addElement(resultElement);
        }
    }



}
