/*
 * Adds two elements to each generated mapper XML. One is a sql fragment that selects the table's
 * non-BLOB columns under table-prefixed aliases. The other is a result map that reads those
 * aliases back into the record type, so a joined query can tell this table's columns apart from
 * another table's. sqlMapDocumentGenerated builds both elements and appends them to the document
 * root.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;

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

public class JoinPlugin extends PluginAdapter{
    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        // The column list is appended before the result map; both land at the end of the root
        // element, after the elements generated earlier.
        XmlElement xmlElement = createJoinColumnList(introspectedTable);
        document.getRootElement().addElement(xmlElement);
        // 添加 ResultMap 元素
        XmlElement resultMapElement = createJoinResultMap(introspectedTable);
        document.getRootElement().addElement(resultMapElement);
        // PluginAdapter returns true here, so the document is still written.
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    private XmlElement createJoinResultMap(IntrospectedTable introspectedTable) {
        XmlElement resultMap = new XmlElement("resultMap");
        // Fixed ids, so every mapper XML gets the same fragment and result map names within its
        // own namespace.
        resultMap.addAttribute(new Attribute("id", "JoinResultMap"));
        // 设置 ResultMap 的 type 属性为模型类的完全限定名
        String baseRecordType = introspectedTable.getBaseRecordType();
        resultMap.addAttribute(new Attribute("type", baseRecordType));

        // 添加 ResultMap 注释
        context.getCommentGenerator().addComment(resultMap);

        // 添加 ResultMap 字段映射
        addResultMappings(resultMap, introspectedTable);

        return resultMap;
    }

    @NotNull
    private XmlElement createJoinColumnList(IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("sql");
        xmlElement.addAttribute(new Attribute("id", "Join_Column_List"));
        context.getCommentGenerator().addComment(xmlElement);

        StringBuilder sb = new StringBuilder();
        Iterator iter = introspectedTable.getNonBLOBColumns().iterator();
        while(iter.hasNext()) {
            IntrospectedColumn introspectedColumn = (IntrospectedColumn)iter.next();
            // Example: table user and column id give user.id as user_id. The alias strips any
            // quoting from the table name, matching the column attribute written by
            // addResultMappings.
            sb.append(introspectedTable.getTableConfiguration().getTableName() + "." + MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn));
            sb.append(" as ");
            sb.append(MybatisGeneratorUtils.unquote(introspectedTable.getTableConfiguration().getTableName()) + "_" + introspectedColumn.getActualColumnName());

            if (iter.hasNext()) {
                sb.append(", ");
            }

            // Once the buffer passes 80 characters it becomes its own text element and is cleared,
            // splitting long column lists over several lines. The check follows the separator, so
            // such a line ends with a comma.
            if (sb.length() > 80) {
                xmlElement.addElement(new TextElement(sb.toString()));
                sb.setLength(0);
            }
        }

        // Flushes the tail left after the last column; a table with no non-BLOB columns adds no
        // text.
        if (sb.length() > 0) {
            xmlElement.addElement(new TextElement(sb.toString()));
        }

        return xmlElement;


    }
    private void addResultMappings(XmlElement resultMap, IntrospectedTable introspectedTable) {
        // The context property noJdbcType, when true in any case, drops the jdbcType attribute
        // from every mapping.
        String noJdbcType = introspectedTable.getContext().getProperty("noJdbcType");
        boolean bJdbcType = true;
        if (StringUtility.stringHasValue(noJdbcType) && noJdbcType.equalsIgnoreCase("true")) {
            bJdbcType = false;
        }
        // Primary key columns become id elements first, then the other columns become result
        // elements, each keyed by the same table_column alias as the column list.
        for (IntrospectedColumn column : introspectedTable.getPrimaryKeyColumns()) {
            XmlElement result = new XmlElement("id");
            result.addAttribute(new Attribute("column", MybatisGeneratorUtils.unquote(introspectedTable.getTableConfiguration().getTableName()) + "_" +column.getActualColumnName()));
            result.addAttribute(new Attribute("property", column.getJavaProperty()));
            if(bJdbcType) {
                result.addAttribute(new Attribute("jdbcType", column.getJdbcTypeName()));
            }
            // typeHandler is written only for columns that configure one.
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                result.addAttribute(new Attribute("typeHandler", column.getTypeHandler()));
            }
            resultMap.addElement(result);
        }
        for (IntrospectedColumn column : introspectedTable.getNonPrimaryKeyColumns()) {
            XmlElement result = new XmlElement("result");
            result.addAttribute(new Attribute("column", MybatisGeneratorUtils.unquote(introspectedTable.getTableConfiguration().getTableName()) + "_" +column.getActualColumnName()));
            result.addAttribute(new Attribute("property", column.getJavaProperty()));
            if(bJdbcType) {
                result.addAttribute(new Attribute("jdbcType", column.getJdbcTypeName()));
            }
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                result.addAttribute(new Attribute("typeHandler", column.getTypeHandler()));
            }
            resultMap.addElement(result);
        }
    }
 }
