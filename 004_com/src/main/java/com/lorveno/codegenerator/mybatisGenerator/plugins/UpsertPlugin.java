package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.XmlElementGeneratorTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.utils.JavaElementHelper;
import com.lorveno.codegenerator.mybatisGenerator.plugins.utils.XmlElementHelper;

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

/**
 * Mybatis generator plugin. Adds upsert statements and mapper methods for the record,
 * the record with blobs and the all-fields class.
 */
public class UpsertPlugin extends PluginAdapter {
    public static final String upsertMethodName;
    public static final String upsertBlobsMethodName;
    public static final String upsertAllMethodName;
    private static final String[] STRINGS;

    // Decodes the string table used by this plugin.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true) {
            int key = 113;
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
                                {
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    String[] table = UpsertPlugin.STRINGS;
                                    upsertMethodName = table[1];
                                    upsertAllMethodName = table[3];
                                    upsertBlobsMethodName = table[2];
                                    break outer;
                                }
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(offset);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = ""
                                        .length();
                                chunkLength = '\f';
                                offset = -1;
                                break;
                        }
                        key = 40;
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
                            mask = 109;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 6;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        case 4:
                            mask = 124;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 47;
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

    /**
     * This plugin is repsonsible for adding the method to the mapper interface
     */
    @Override
    public boolean clientGenerated(Interface interfaze,
                                   TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // add regular upsert method with no blobs

        Method upsertMethod = JavaElementGeneratorTools.generateMethod(STRINGS[1], JavaVisibility.DEFAULT, FullyQualifiedJavaType
                        .getIntInstance(),
                new Parameter(JavaElementHelper.getRecordType(introspectedTable), STRINGS[4]));
        FormatTools.addMethod(interfaze,upsertMethod);

        // add upsert method with blobs only if there are blob columns
        if (introspectedTable.hasBLOBColumns()) {
            Method upsertWithBlobsMethod = JavaElementGeneratorTools.generateMethod(STRINGS[2], JavaVisibility.DEFAULT,
                    FullyQualifiedJavaType.getIntInstance(),
                    new Parameter(JavaElementHelper.getRecordWithBlobsType(introspectedTable),
                            STRINGS[4]));
            FormatTools.addMethod(interfaze,upsertWithBlobsMethod);
        }

        // add upsert method for full/all columns
        FullyQualifiedJavaType allFieldsClass = introspectedTable.getRules()
                .calculateAllFieldsClass();
        Method upsertAllMethod = JavaElementGeneratorTools.generateMethod(STRINGS[3], JavaVisibility.DEFAULT,
                FullyQualifiedJavaType.getIntInstance(),
                new Parameter(allFieldsClass,STRINGS[4]));
        FormatTools.addMethod(interfaze,upsertAllMethod);

        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    /**
     * This plugin is repsonsible for adding the element to the Xml doc for this table
     */
    @Override
    public boolean sqlMapDocumentGenerated(Document document,
                                           IntrospectedTable introspectedTable) {
        addUpsertElementForColumns(document, introspectedTable, false);
        if (introspectedTable.hasBLOBColumns()) {
            addUpsertElementForColumns(document, introspectedTable, true);
        }
        addUpsertElement(document, introspectedTable);
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    private void addUpsertElement(Document document, IntrospectedTable introspectedTable) {
        List<IntrospectedColumn> allColumns = introspectedTable.getAllColumns();
        List<IntrospectedColumn> columns = ListUtilities.removeGeneratedAlwaysColumns(allColumns);
        XmlElement insert = new XmlElement(STRINGS[6]);
        insert.addAttribute(new Attribute(STRINGS[0], STRINGS[3]));
        getContext().getCommentGenerator().addComment(insert);

        insert.addAttribute(new Attribute(STRINGS[5], introspectedTable.getRules().calculateAllFieldsClass().getFullyQualifiedName()));
        XmlElementGeneratorTools.configureInsertElement(insert, introspectedTable);

        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[8]);
        sb.append(introspectedTable.getFullyQualifiedTableNameAtRuntime());
        insert.addElement(new TextElement(sb.toString()));
        insert.addElement(XmlElementHelper.buildColumnsElement(columns));
        insert.addElement(new TextElement(STRINGS[7]));
        insert.addElement(XmlElementHelper.buildValuesElement(columns));
        insert.addElement(new TextElement(STRINGS[9]));
        insert.addElement(XmlElementHelper.buildUpdateElement(columns));
        document.getRootElement().addElement(insert);
    }

    private void addUpsertElementForColumns(Document document,
                                            IntrospectedTable introspectedTable, boolean blobsIncluded) {
        boolean comemntDisable = MyCommentGenerator.isDisabled();
        List<IntrospectedColumn> allColumns=blobsIncluded?introspectedTable.getAllColumns(): introspectedTable.getNonBLOBColumns();
        List<IntrospectedColumn> columns = ListUtilities.removeGeneratedAlwaysColumns(allColumns);
        XmlElement answer = new XmlElement(STRINGS[6]);
        answer.addAttribute(new Attribute(STRINGS[0], blobsIncluded?STRINGS[2]:STRINGS[1]));
        getContext().getCommentGenerator().addComment(answer);

        answer.addAttribute(new Attribute(STRINGS[5], blobsIncluded?JavaElementHelper.getRecordWithBlobsType(introspectedTable).getFullyQualifiedName():JavaElementHelper.getRecordType(introspectedTable).getFullyQualifiedName()));
        XmlElementGeneratorTools.configureInsertElement(answer,introspectedTable);
        answer.addElement(new TextElement(STRINGS[8] + introspectedTable.getFullyQualifiedTableNameAtRuntime()));
        for (Element element : XmlElementHelper.buildColumnElements(columns,null)) {
            answer.addElement(element);
            if (comemntDisable) {
                break;
            }
        }
        answer.addElement(new TextElement(STRINGS[7]));
        for (Element element : XmlElementHelper.buildValueElements(columns, null, true)) {
            answer.addElement(element);
            if (comemntDisable) {
                break;
            }
        }
        answer.addElement(new TextElement(STRINGS[9]));
        for (Element element : XmlElementHelper.buildUpdateElements(columns, null)) {
            answer.addElement(element);
            if (comemntDisable) {
                break;
            }
        }
        document.getRootElement().addElement(answer);
    }
}
