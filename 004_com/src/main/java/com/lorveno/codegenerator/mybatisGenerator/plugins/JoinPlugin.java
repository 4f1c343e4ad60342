/*
 * Adds two extra elements to the root of each generated mapper XML document: a column list that
 * qualifies every non-BLOB column with its table name, and a result map bound to the table's base
 * record type. sqlMapDocumentGenerated builds the column list first and the result map second, and
 * appends them in that order. Element names, attribute names and separators all come from the
 * static string table, which the static block fills before any instance method runs. Two flags
 * read from MyCommentGenerator can cut each column loop short after its first column.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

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
import org.mybatis.generator.config.Context;
import org.mybatis.generator.internal.util.StringUtility;

public class JoinPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        // No configuration is checked, so the plugin stays active whatever properties it was
        // given, and the warnings list is left untouched.
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {

        // Because this is appended before the result map, it comes first of the two among the
        // root's children, after whatever the generator already placed there.
        XmlElement columnList = generateColumnList(introspectedTable);

        document.getRootElement().addElement(columnList);
        XmlElement resultMap = generateResultMap(introspectedTable);
        document.getRootElement().addElement(resultMap);

        // Delegating to the adapter makes its default the answer of this hook.
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    private XmlElement generateResultMap(IntrospectedTable introspectedTable){
        // The element name and both attributes come from the string table; entry 0 is the
        // attribute name here but the element name for key columns in addResultElements.
        XmlElement resultMapElement = new XmlElement(strings[16]);
        String attributeName = strings[0];
        String attributeValue = strings[12];
        resultMapElement.addAttribute(new Attribute(attributeName, attributeValue));
        String recordTypeAttribute = strings[8];
        // Binding the map to the base record type means its properties are the Java properties of
        // the generated model class.
        String typeValue = introspectedTable.getBaseRecordType();
        resultMapElement.addAttribute(new Attribute(recordTypeAttribute, typeValue));

        // The context's comment generator adds its comment before any result children, so that
        // comment is the first child.
        context.getCommentGenerator().addComment(resultMapElement);

        addResultElements(resultMapElement, introspectedTable);

        return resultMapElement;
    }

    @NotNull
    private XmlElement generateColumnList(IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement(strings[4]);
        // Read once per call; when it is false the loop breaks after the first column, so the list
        // holds a single column.
        boolean enabled = MyCommentGenerator.isEnabled();
        String attributeName = strings[0];
        String attributeValue = strings[10];
        answer.addAttribute(new Attribute(attributeName, attributeValue));

        context.getCommentGenerator().addComment(answer);

        StringBuilder sb = new StringBuilder();
        // BLOB columns are left out of the list.
        Iterator<IntrospectedColumn> iter = introspectedTable
                .getNonBLOBColumns().iterator();
        while (iter.hasNext()) {
            IntrospectedColumn introspectedColumn = iter.next();

            // Each column contributes two phrases: the table name joined to the column's
            // select-list phrase, then entry 1, the table name and the actual column name.
            sb.append(introspectedTable.getTableConfiguration().getTableName()).append("")
                    .append(MyBatis3FormattingUtilities.getSelectListPhrase(introspectedColumn));
            sb.append(strings[1])
                    .append(introspectedTable.getTableConfiguration().getTableName())
                    .append("").append(introspectedColumn.getActualColumnName());

            // The separator goes only between columns, never after the last one.
            if (iter.hasNext()) {
                sb.append(strings[3]);
            }

            // When the buffer passes 80 characters it becomes its own text element and is cleared,
            // so a long list spreads over several lines; for example, 95 characters after the
            // third column go out as one element and the fourth column starts an empty buffer.
            if (sb.length() > 80) {
                answer.addElement(new TextElement(sb.toString()));
                sb.setLength(0);
            }
            if (!enabled){
                break;
            }
        }

        // Emits the remainder that never crossed the threshold, including the single column left
        // when the loop broke early.
        if (sb.length() > 0) {
            answer.addElement(new TextElement(sb.toString()));
        }
        return answer;
    }


    private void addResultElements(XmlElement element, IntrospectedTable introspectedTable) {
        Context context = introspectedTable.getContext();
        // The context property named by entry 2 decides whether JDBC type attributes are written.
        String jdbcTypeProperty = context.getProperty(strings[2]);
        // Read once; when true, each of the two loops below emits at most one element, so a table
        // with two key and five other columns yields two result elements.
        boolean stopAfterFirst = MyCommentGenerator.shouldStop();
        boolean addJdbcType;
        // The JDBC type is left out only when the property is set and matches entry 15 ignoring
        // case; for example, an unset property fails stringHasValue, so addJdbcType becomes true.
        if (StringUtility.stringHasValue(jdbcTypeProperty) && jdbcTypeProperty.equalsIgnoreCase(strings[15])) {
            addJdbcType = false;
        }
        else {
            addJdbcType = true;
        }
        // primary column.
        for (IntrospectedColumn column : introspectedTable.getPrimaryKeyColumns()) {
            XmlElement resultElement = new XmlElement(strings[0]);
            // The column attribute joins the table name and actual column name the same way as the
            // second phrase of each column in generateColumnList, so map entries match those
            // names.
            resultElement.addAttribute(new Attribute(strings[9], introspectedTable.getTableConfiguration().getTableName() + "" +column.getActualColumnName()));
            resultElement.addAttribute(new Attribute(strings[13], column.getJavaProperty()));
            if (addJdbcType) {
                resultElement.addAttribute(new Attribute(strings[14], column.getJdbcTypeName()));
            }
            // A type handler attribute is written only for columns configured with one.
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                resultElement.addAttribute(new Attribute(strings[17], column.getTypeHandler()));
            }
            element.addElement(resultElement);
            if (stopAfterFirst){
                break;
            }
        }
        for (IntrospectedColumn column : introspectedTable
                .getNonPrimaryKeyColumns()) {
            // Non-key columns use entry 6 as their element name where key columns use entry 0; the
            // attributes are otherwise built the same way.
            XmlElement resultElement = new XmlElement(strings[6]);
            resultElement.addAttribute(new Attribute(strings[9],  introspectedTable.getTableConfiguration().getTableName() + "" + column.getActualColumnName()));
            resultElement.addAttribute(new Attribute(strings[13], column
                    .getJavaProperty()));
            if (addJdbcType) {
                resultElement.addAttribute(new Attribute(strings[14], column
                        .getJdbcTypeName()));
            }
            if (StringUtility.stringHasValue(column.getTypeHandler())) {
                resultElement.addAttribute(new Attribute(strings[17], column
                        .getTypeHandler()));
            }
            element.addElement(resultElement);
            if (stopAfterFirst){
                break;
            }
        }
    }


    /**
     * Assigned once by the static block; every method reads its entries by fixed index.
     */
    private final static String[] strings;

    // Decodes the class's string table.
    static {
        // Eighteen slots; count moves forward by one for each entry produced.
        String[] decoded = new String[18];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char partLength = 2;
        int index = -1;
        outer:
        while (true) {
            // Each restart of the outer loop resets the key to 3; the later stage uses 101.
            int key = 3;
            index++;
            String part = source.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    // Every character is XORed with the key XORed with a mask chosen by its
                    // position modulo 7, so positions 0 and 7 share the same mask.
                    switch (k % 7) {
                        case 0:
                            mask = 47;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 105;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 116;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 71;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                if (stage == 0) {
                    decoded[count++] = value;
                    // After a stage-0 entry, the character at the new index gives the next entry's
                    // length; when the source is used up the table is published and decoding ends.
                    if ((index += partLength) < sourceLength) {
                        partLength = source.charAt(index);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    // While more of the first source remains, decoding continues with key 3; once
                    // it is used up, the second source is set up with a first entry length of 9
                    // and read at stage 0.
                    if ((index += partLength) < sourceLength) {
                        partLength = source.charAt(index);
                        continue outer;
                    }
                    source = "";
                    sourceLength = source.length();
                    partLength = 9;
                    index = -1;
                }
                key = 101;
                index++;
                part = source.substring(index, index + partLength);
                stage = 0;
            }
        }
    }
}
