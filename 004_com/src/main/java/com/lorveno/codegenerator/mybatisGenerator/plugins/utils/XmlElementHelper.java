/*
 * Builds the column, value and update pieces of mapper XML statements in two styles. The plural
 * builders return whole clauses: the first two delegate to XmlElementGeneratorTools, and
 * buildUpdateElements writes a single text line itself. The singular builders return one trim
 * element holding one if per column, so MyBatis writes only the non-null properties. None of the
 * builders keeps state, and they can be called in any order.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.utils;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.XmlElementGeneratorTools;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Element;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;

/**
 * The mapper XML pieces of an upsert: the column list, the values and the update part, either for all
 * columns or, as single trim elements, only for the properties that are not null.
 */
public class XmlElementHelper {

    /**
     * The returned list comes entirely from XmlElementGeneratorTools.generateColumnsClause.
     */
    public static List<Element> buildColumnElements(List<IntrospectedColumn> columns, String prefix) {
        return XmlElementGeneratorTools.generateColumnsClause(columns, true);
    }

    public static List<Element> buildValueElements(List<IntrospectedColumn> columns, String prefix, boolean bracket) {
        return XmlElementGeneratorTools.generateValuesClause(columns, prefix);
    }

    /**
     * "a = #{a,jdbcType=…}, b = …" for every column.
     */
    public static List<Element> buildUpdateElements(List<IntrospectedColumn> columns, String prefix) {
        // Commas go only between entries, so the text never ends in a comma. For columns a and b
        // with prefix "record." the result is "a = #{record.a,jdbcType=…}, b =
        // #{record.b,jdbcType=…}". An empty list gives one empty text element.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            IntrospectedColumn column = columns.get(i);
            sb.append(MyBatis3FormattingUtilities.getEscapedColumnName(column)).append(" = ")
                    .append(MyBatis3FormattingUtilities.getParameterClause(column, prefix));
        }
        List<Element> elements = new ArrayList<>();
        elements.add(new TextElement(sb.toString()));
        return elements;
    }

    /**
     * Each column name carries a trailing comma, and the trim's suffixOverrides removes the last
     * one. If only b is non-null, the output is "(b)".
     */
    public static Element buildColumnsElement(List<IntrospectedColumn> columns) {
        XmlElement trim = trim("(", ")");
        for (IntrospectedColumn column : columns) {
            trim.addElement(ifNotNull(column, MyBatis3FormattingUtilities.getEscapedColumnName(column) + ","));
        }
        return trim;
    }

    /**
     * Mirrors buildColumnsElement with parameter clauses and no prefix, so the values line up with
     * the columns of that element.
     */
    public static Element buildValuesElement(List<IntrospectedColumn> columns) {
        XmlElement trim = trim("(", ")");
        for (IntrospectedColumn column : columns) {
            trim.addElement(ifNotNull(column, MyBatis3FormattingUtilities.getParameterClause(column) + ","));
        }
        return trim;
    }

    /**
     * Gives "a = #{a,…}," items with no surrounding brackets, because trim is called with null.
     * The final comma is trimmed.
     */
    public static Element buildUpdateElement(List<IntrospectedColumn> columns) {
        XmlElement trim = trim(null, null);
        for (IntrospectedColumn column : columns) {
            trim.addElement(ifNotNull(column, MyBatis3FormattingUtilities.getEscapedColumnName(column) + " = "
                    + MyBatis3FormattingUtilities.getParameterClause(column) + ","));
        }
        return trim;
    }

    /**
     * A suffix is written only when a prefix is given, so passing null for the prefix drops both.
     * suffixOverrides="," is always set.
     */
    private static XmlElement trim(String prefix, String suffix) {
        XmlElement trim = new XmlElement("trim");
        if (prefix != null) {
            trim.addAttribute(new Attribute("prefix", prefix));
            trim.addAttribute(new Attribute("suffix", suffix));
        }
        trim.addAttribute(new Attribute("suffixOverrides", ","));
        return trim;
    }

    private static XmlElement ifNotNull(IntrospectedColumn column, String text) {
        XmlElement ifElement = new XmlElement("if");
        // The test uses the Java property name, the same name the parameter clause binds.
        ifElement.addAttribute(new Attribute("test", column.getJavaProperty() + " != null"));
        ifElement.addElement(new TextElement(text));
        return ifElement;
    }
}
