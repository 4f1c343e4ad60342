package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.utils.InterfaceMethodAdder;
import com.lorveno.codegenerator.mybatisGenerator.plugins.utils.JavaElementHelper;

import java.util.List;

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
 * Mybatis generator plugin. Adds a batch selective update statement and mapper method
 * for tables that have a primary key.
 */
public class UpdateBatchSelectivePlugin extends PluginAdapter {

    private FullyQualifiedJavaType batchType = new FullyQualifiedJavaType(UpdateBatchSelectivePlugin.STRINGS[0]);
    private static final String[] STRINGS;

    // Decodes the string table used by this plugin.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer: while (true) {
            int key = 46;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                char[] buffer = chars;
                int currentKey = key;
                int index = 0;
                while (true) {
                    int remaining = charCount;
                    char[] bufferCopy = buffer;
                    int keyCopy = currentKey;
                    charCount = remaining;
                    if (remaining <= index) {
                        String value = new String(buffer).intern();
                        int countCopy = charCount;
                        switch (currentStage) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(offset);
                                    break;
                                }
                                STRINGS = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(offset);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\u0003';
                                offset = -1;
                                break;
                        }
                        key = 6;
                        offset++;
                        chunk = encoded.substring(offset, offset + chunkLength);
                        stage = 0;
                        break;
                    }
                    char[] target = buffer;
                    int xorKey = currentKey;
                    int position = index;
                    char original = target[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 126;
                            break;
                        case 2:
                            mask = 45;
                            break;
                        case 3:
                            mask = 24;
                            break;
                        case 4:
                            mask = 107;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 108;
                            break;
                    }
                    target[position] = (char) (original ^ (xorKey ^ mask));
                    index++;
                }
            }
        }
    }

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document,
                                           IntrospectedTable introspectedTable) {
        if (introspectedTable.hasPrimaryKeyColumns()) {
            XmlElement parentElement = document.getRootElement();
            XmlElement updateSelectiveElement = new XmlElement(STRINGS[29]);
            updateSelectiveElement.getAttributes()
                    .add(0, new Attribute(STRINGS[12], STRINGS[26]));
            updateSelectiveElement.getAttributes().add(
                    new Attribute(STRINGS[28], STRINGS[0]));
            getContext().getCommentGenerator().addComment(updateSelectiveElement);
            StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[16]);
            sb.append(introspectedTable.getFullyQualifiedTableNameAtRuntime());
            TextElement txt1 = new TextElement(sb.toString());
            updateSelectiveElement.addElement(txt1);
            XmlElement setElement = new XmlElement(STRINGS[6]);
            setElement.addAttribute(new Attribute(STRINGS[18], STRINGS[5]));
            setElement.addAttribute(new Attribute(STRINGS[1], ""));
            String item = parameterClause(introspectedTable.getPrimaryKeyColumns().get(0), false);
            introspectedTable.getNonPrimaryKeyColumns().stream().map(column -> buildSetColumnElement(introspectedTable, item, column)).forEachOrdered(setElement::addElement);
            updateSelectiveElement.addElement(setElement);
            sb.setLength(0);
            sb.append(STRINGS[14]).append(MyBatis3FormattingUtilities.getEscapedColumnName(introspectedTable.getPrimaryKeyColumns().get(0))).append(STRINGS[27]);
            updateSelectiveElement.addElement(new TextElement(sb.toString()));
            XmlElement foreachEle = new XmlElement(STRINGS[13]);
            foreachEle.getAttributes().add(0, new Attribute(STRINGS[20], STRINGS[23]));
            foreachEle.getAttributes().add(1,new Attribute(STRINGS[17], STRINGS[17]));
            foreachEle.getAttributes().add(1,new Attribute(STRINGS[25], ""));
            foreachEle.getAttributes().add(2, new Attribute(STRINGS[19], STRINGS[31]));
            foreachEle.getAttributes().add(1,new Attribute(STRINGS[8], ""));
            foreachEle.addElement(new TextElement(item));
            updateSelectiveElement.addElement(foreachEle);
            parentElement.addElement(updateSelectiveElement);
        }
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        if (introspectedTable.hasPrimaryKeyColumns()) {
            FullyQualifiedJavaType fqjt = new FullyQualifiedJavaType(batchType.getShortName());
            fqjt.addTypeArgument(JavaElementHelper.getRecordType(introspectedTable));

            Method method = JavaElementHelper.createMethod(STRINGS[26], JavaVisibility.DEFAULT,FullyQualifiedJavaType.getIntInstance(),new Parameter(fqjt, STRINGS[23]));

            method.setReturnType(new FullyQualifiedJavaType(STRINGS[7]));
            interfaze.addImportedType(batchType);
            InterfaceMethodAdder.addMapperAnnotation(interfaze, method);

        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    private String parameterClause(IntrospectedColumn introspectedColumn,
                                   boolean ommitJdbcType) {
        if (ommitJdbcType) {
            return MyBatis3FormattingUtilities.getParameterClause(
                    introspectedColumn, null);
        }
        return MyBatis3FormattingUtilities.getParameterClause(introspectedColumn, STRINGS[22]);
    }

    private XmlElement buildSetColumnElement(IntrospectedTable in, String item, IntrospectedColumn column) {
        XmlElement answer = new XmlElement(STRINGS[6]);
        answer.addAttribute(new Attribute(
                        STRINGS[18],
                        StringEscapeUtils
                                .escapeXml11(MyBatis3FormattingUtilities
                                        .getEscapedColumnName(column)
                        ) + STRINGS[10])
        );
        answer.addAttribute(new Attribute(STRINGS[9], STRINGS[4]));
        String attribNm = column.getJavaProperty();
        XmlElement trim = new XmlElement(STRINGS[13]);
        trim.getAttributes().add(0, new Attribute(STRINGS[20], STRINGS[23]));
        trim.getAttributes().add(1, new Attribute(STRINGS[17], STRINGS[17]));
        trim.getAttributes().add(2, new Attribute(STRINGS[24], STRINGS[24]));
        XmlElement ifElement = new XmlElement(STRINGS[15]);
        ifElement.addAttribute(new Attribute(STRINGS[3], STRINGS[22] + attribNm + STRINGS[11]));
        String elementParam = STRINGS[2] + MyBatis3FormattingUtilities.getEscapedColumnName(in.getPrimaryKeyColumns().get(0)) + STRINGS[30] + item + STRINGS[21] + parameterClause(column, false);
        TextElement txtEle = new TextElement(elementParam);
        ifElement.addElement(txtEle);
        trim.addElement(0,ifElement);
        answer.addElement(0,trim);
        return answer;
    }
}
