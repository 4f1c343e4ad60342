package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.support.InterfaceMethodAdder;
import com.lorveno.codegenerator.mybatisGenerator.plugins.support.MethodFactory;
import com.lorveno.codegenerator.mybatisGenerator.plugins.support.XmlElementHelper;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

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
import org.mybatis.generator.config.Context;

public class BatchInsertPlugin extends PluginAdapter {

    private static final String[] keys;
    public static final String batchInsertId;

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        FullyQualifiedJavaType javaTypeBatch = FullyQualifiedJavaType.getNewListInstance();
        javaTypeBatch.addTypeArgument(introspectedTable.getRules().calculateAllFieldsClass());
        interfaze.addImportedType(javaTypeBatch);
        Method methodBatch = MethodFactory.createMethod(keys[2], JavaVisibility.DEFAULT, FullyQualifiedJavaType.getIntInstance(),
                new Parameter(new FullyQualifiedJavaType(javaTypeBatch.getShortName()), keys[13], keys[11]));
        InterfaceMethodAdder.addMethod(interfaze, methodBatch);
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {

        Context context = introspectedTable.getContext();
        context.getProperty(keys[14]);
        boolean p = MyCommentGenerator.isDisabled();
        XmlElement answer = new XmlElement(keys[1]);
        answer.addAttribute(new Attribute(keys[7],
                keys[2]));
        answer.addAttribute(new Attribute(keys[10], keys[0]));

        this.getContext().getCommentGenerator().addComment(answer);

        XmlElementHelper.configure(answer, introspectedTable);
        StringBuilder sb = new StringBuilder();
        sb.append(keys[12]);
        sb.append(introspectedTable.getFullyQualifiedTableNameAtRuntime());
        answer.addElement(new TextElement(sb.toString()));
        queryAllFields(introspectedTable, p, answer);
        XmlElement forEachElement = new XmlElement(keys[9]);
        forEachElement.addAttribute(new Attribute(keys[5],
                keys[13]));
        forEachElement.addAttribute(new Attribute(keys[4], keys[4]));
        forEachElement.addAttribute(new Attribute(keys[3], ""));

        for (Element element : XmlElementHelper.valueElements(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()),
                keys[8])) {
            forEachElement.addElement(element);
            if (p) {
                break;
            }
        }
        answer.addElement(new TextElement(keys[6]));
        answer.addElement(forEachElement);
        document.getRootElement().addElement(answer);
        if (ConfigHolder.getHolders() != null) {
            MyCommentGenerator.setDisabled(!p);
        }
        return true;
    }

    static {
        // decodes the string table used by this plugin
        int count = 0;
        String[] decoded = new String[15];
        int index = -1;
        String data = "";
        int length = data.length();
        char chunk = '\u0003';
        outer:
        while (true) {
            char seed = '\u0016';
            String part = data.substring(++index, index + chunk);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int size = chars.length;
                int pos = 0;
                while (true) {
                    if (size > pos) {
                        char mask;
                        switch (pos % 7) {
                            case 0: {
                                mask = 'r';
                                break;
                            }
                            case 1: {
                                mask = '\u0014';
                                break;
                            }
                            case 2: {
                                mask = 'c';
                                break;
                            }
                            case 3: {
                                mask = '\u000f';
                                break;
                            }
                            case 4: {
                                mask = 'W';
                                break;
                            }
                            case 5: {
                                mask = ':';
                                break;
                            }
                            default: {
                                mask = 'K';
                                break;
                            }
                        }
                        chars[pos] = ((char) (chars[pos] ^ seed ^ mask));
                        pos++;
                        continue;
                    }
                    part = new String(chars).intern();
                    switch (mode) {
                        default: {
                            decoded[count++] = part;
                            index += chunk;
                            if (index < length) {
                                chunk = data.charAt(index);
                                continue outer;
                            }
                            data = "";
                            length = data.length();
                            chunk = '\u0004';
                            index = -1;
                            break;
                        }
                        case 0: {
                            decoded[count++] = part;
                            index += chunk;
                            if (index < length) {
                                chunk = data.charAt(index);
                                break;
                            }
                            break outer;
                        }
                    }
                    seed = 'k';
                    part = data.substring(++index, index + chunk);
                    mode = 0;
                    break;
                }
            }
        }
        keys = decoded;
        batchInsertId = keys[2];
    }

    private void queryAllFields(IntrospectedTable introspectedTable, boolean p, XmlElement answer) {
        for (Element element : XmlElementHelper.columnElements(ListUtilities.removeIdentityAndGeneratedAlwaysColumns(introspectedTable.getAllColumns()), true)) {
            answer.addElement(element);
            if (p) {
                break;
            }
        }
    }

}
