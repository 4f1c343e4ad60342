package com.lorveno.codegenerator.mybatisGenerator.plugins.tools;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Element;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.config.GeneratedKey;

/**
 * Builds the mapper XML pieces the generator plugins add to generated statements.
 */
public class XmlElementGeneratorTools {

    /**
     * The column list of an insert, "(a, b, c)" with brackets or "a, b, c" without.
     */
    public static List<Element> generateColumnsClause(List<IntrospectedColumn> columns, boolean bracket) {
        // e.g. columns id and name give "(id, name)" with brackets and "id, name" without. An
        // empty list gives "()" or "".
        StringBuilder sb = new StringBuilder(bracket ? "(" : "");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // The name is escaped the way MyBatis Generator does for delimited columns, so it may
            // come out quoted.
            sb.append(MyBatis3FormattingUtilities.getEscapedColumnName(columns.get(i)));
        }
        if (bracket) {
            sb.append(")");
        }
        List<Element> elements = new ArrayList<>();
        // The whole clause is one text element.
        elements.add(new TextElement(sb.toString()));
        return elements;
    }

    /**
     * The bracketed parameter list of one row, each column as "#{prefix + property,jdbcType=…}".
     */
    public static List<Element> generateValuesClause(List<IntrospectedColumn> columns, String prefix) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // e.g. prefix "item." gives "#{item.name,jdbcType=VARCHAR}", one such clause per
            // column.
            sb.append(MyBatis3FormattingUtilities.getParameterClause(columns.get(i), prefix));
        }
        sb.append(")");
        List<Element> elements = new ArrayList<>();
        elements.add(new TextElement(sb.toString()));
        return elements;
    }

    /**
     * Reads the generated keys back after the insert where the table's generated key is the JDBC standard one.
     */
    public static void configureInsertElement(XmlElement insert, IntrospectedTable introspectedTable) {
        GeneratedKey gk = introspectedTable.getGeneratedKey();
        // Tables without a generated key, and keys that are not JDBC standard, get no attributes.
        if (gk == null || !gk.isJdbcStandard()) {
            return;
        }
        IntrospectedColumn column = introspectedTable.getColumn(gk.getColumn());
        // A key naming a column the table lacks adds nothing, so no half set of attributes is
        // written.
        if (column != null) {
            insert.addAttribute(new Attribute("useGeneratedKeys", "true"));
            // keyProperty takes the Java property, and keyColumn takes the database column name.
            insert.addAttribute(new Attribute("keyProperty", column.getJavaProperty()));
            insert.addAttribute(new Attribute("keyColumn", column.getActualColumnName()));
        }
    }
}
