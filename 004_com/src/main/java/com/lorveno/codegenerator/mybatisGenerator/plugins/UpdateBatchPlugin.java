package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools;
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.JavaElementGeneratorTools;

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
 * 批量更新
 *
 */
public class UpdateBatchPlugin extends PluginAdapter {

   private static final String[] sqlStrings;

    // decodes the text table from its encoded chunks
    static {
        String[] result = new String[29];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000f';
        int position = -1;
        decoding:
        while (true) {
            int key = 10;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 59;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 15;
                            break;
                        case 5:
                            mask = 46;
                            break;
                        default:
                            mask = 80;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        result[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        result[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decoding;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 9;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        sqlStrings = result;
    }

    private FullyQualifiedJavaType listType;

    public UpdateBatchPlugin(){
        listType = new FullyQualifiedJavaType(sqlStrings[16]);
    }

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        if (introspectedTable.hasPrimaryKeyColumns()) {
            XmlElement parentElement = document.getRootElement();

            XmlElement msg = new XmlElement(sqlStrings[4]);
            msg.getAttributes().add(0,new Attribute(sqlStrings[28],sqlStrings[2]));
            msg.getAttributes().add(new Attribute(sqlStrings[26],sqlStrings[16]));
            getContext().getCommentGenerator().addComment(msg);


            TextElement tableTextNode = new TextElement(sqlStrings[3]+introspectedTable.getFullyQualifiedTableNameAtRuntime());

            XmlElement setTextNode = new XmlElement(sqlStrings[9]);
            setTextNode.addAttribute(new Attribute(sqlStrings[23], sqlStrings[13]));
            setTextNode.addAttribute(new Attribute(sqlStrings[0],""));


            String parameterClause = parameterClause(introspectedTable.getPrimaryKeyColumns().get(0),false);
            introspectedTable.getNonPrimaryKeyColumns().stream().map(
                    column->buildColumnUpdate(introspectedTable,parameterClause,column)
            ).forEachOrdered(setTextNode::addElement);


            TextElement whereComment = new TextElement(sqlStrings[6]+
                    MyBatis3FormattingUtilities.getEscapedColumnName(introspectedTable.getPrimaryKeyColumns().get(0))
                    +sqlStrings[24]);
            XmlElement foreachElement = new XmlElement(sqlStrings[7]);
            foreachElement.getAttributes().add(0,new Attribute(sqlStrings[22], sqlStrings[18]));
            foreachElement.getAttributes().add(1,new Attribute(sqlStrings[21], sqlStrings[21]));
            foreachElement.getAttributes().add(1,new Attribute(sqlStrings[14],""));
            foreachElement.getAttributes().add(2,new Attribute(sqlStrings[10],sqlStrings[11]));
            foreachElement.getAttributes().add(1,new Attribute(sqlStrings[5],""));
            foreachElement.addElement(new TextElement(parameterClause));


            msg.addElement(tableTextNode);
            msg.addElement(setTextNode);
            msg.addElement(whereComment);
            msg.addElement(foreachElement);

            parentElement.addElement(msg);


        }
        return super.sqlMapDocumentGenerated(document, introspectedTable);

    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        if (introspectedTable.hasPrimaryKeyColumns()) {
            FullyQualifiedJavaType argListType = new FullyQualifiedJavaType(listType.getShortName());
            argListType.addTypeArgument(JavaElementGeneratorTools.getModelType(introspectedTable));
            Method method = JavaElementGeneratorTools.generateMethod(
                    sqlStrings[2],JavaVisibility.DEFAULT,
                    FullyQualifiedJavaType.getIntInstance(),
                    new Parameter(argListType,sqlStrings[18]));
            method.setReturnType(new FullyQualifiedJavaType(sqlStrings[15]));
            interfaze.addImportedType(listType);
            FormatTools.addMethod(interfaze, method);
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }


    private String parameterClause(final IntrospectedColumn column,boolean without) {
        if (without) {
            return MyBatis3FormattingUtilities.getParameterClause(column, null);
        }else {
            return MyBatis3FormattingUtilities.getParameterClause(column, sqlStrings[1]);
        }
    }
    private XmlElement buildColumnUpdate(IntrospectedTable introspectedTable,String parameterClause,
            IntrospectedColumn column) {
        XmlElement setTextNode = new XmlElement(sqlStrings[9]);
        setTextNode.addAttribute(new Attribute(sqlStrings[23],
                StringEscapeUtils.escapeXml11(MyBatis3FormattingUtilities.getEscapedColumnName(column))+sqlStrings[19]));
        setTextNode.addAttribute(new Attribute(sqlStrings[12],sqlStrings[8]));


        XmlElement foreachElement = new XmlElement(sqlStrings[7]);
        foreachElement.getAttributes().add(0,new Attribute(sqlStrings[22], sqlStrings[18]));
        foreachElement.getAttributes().add(1,new Attribute(sqlStrings[21], sqlStrings[21]));
        foreachElement.getAttributes().add(2,new Attribute(sqlStrings[25], sqlStrings[25]));
        StringBuilder itemBuilder = new StringBuilder();
        itemBuilder.append(sqlStrings[27]).
                append(MyBatis3FormattingUtilities.getEscapedColumnName
                        (introspectedTable.getPrimaryKeyColumns().get(0))).append(sqlStrings[17]).
                append(parameterClause).append(sqlStrings[20]).append(parameterClause(column,false));



        foreachElement.addElement(new TextElement(itemBuilder.toString()));

        setTextNode.addElement(0,foreachElement);

        return  setTextNode;
    }



}
