package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.Properties;
import java.util.Set;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.CompilationUnit;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerClass;
import org.mybatis.generator.api.dom.java.InnerEnum;
import org.mybatis.generator.api.dom.java.JavaElement;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.internal.util.StringUtility;

public class MybatisPlusCommnetGenerator extends MyCommentGenerator {
    private String delimiterPrefix = "";
    private String delimiterSuffix = "";
    private boolean columnAnnotationEnabled;
    private static final String[] STRINGS;

    // decodes the string table used by this class; the second block uses its own key
    static {
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0003';
        int position = -1;
        int key = 125;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 124;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 116;
            case 1:
                return 76;
            case 2:
                return 22;
            case 3:
                return 126;
            case 4:
                return 85;
            case 5:
                return 66;
            default:
                return 29;
        }
    }

    @Override
    public void addJavaFileComment(CompilationUnit compilationUnit) {
        super.addJavaFileComment(compilationUnit);
    }

    @Override
    public void addComment(XmlElement xmlElement) {
        super.addComment(xmlElement);
    }

    @Override
    public void addRootComment(XmlElement rootElement) {
        // add no document level comments
    }

    @Override
    public void addConfigurationProperties(Properties properties) {
        String property;

        property = properties.getProperty(STRINGS[12]);
        if (StringUtility.stringHasValue(property)) {
            delimiterPrefix = property;
        }

        property = properties.getProperty(STRINGS[16]);
        if (StringUtility.stringHasValue(property)) {
            delimiterSuffix = property;
        }
        property = properties.getProperty(STRINGS[3]);
        if (StringUtility.stringHasValue(property)) {
            columnAnnotationEnabled = property.equalsIgnoreCase(STRINGS[8]);
        }
        super.addConfigurationProperties(properties);
    }

    public String getDelimiterName(String columnName) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(delimiterPrefix);
        nameBuilder.append(columnName);
        nameBuilder.append(delimiterSuffix);
        return nameBuilder.toString();
    }

    /**
     * Adds the javadoc tag line to the element, with an extra marker when requested.
     *
     * @param javaElement       the java element
     * @param markAsDoNotDelete whether the extra marker is appended
     */
    @Override
    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[17]);
        sb.append(STRINGS[1]);
        if (markAsDoNotDelete) {
            sb.append(STRINGS[13]);
        }
        javaElement.addJavaDocLine(sb.toString());
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        boolean isDisabled = MyCommentGenerator.isDisabled();
        String remarks = introspectedColumn.getRemarks();
        if (StringUtility.stringHasValue(remarks)) {
            field.addJavaDocLine(STRINGS[21]);
            StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[17]);
            sb.append(introspectedColumn.getRemarks());
            field.addJavaDocLine(sb.toString());
            field.addJavaDocLine(STRINGS[0]);
        }
        if (field.isTransient()) {
            field.addAnnotation(STRINGS[6]);
        }

        for (IntrospectedColumn column : introspectedTable.getPrimaryKeyColumns()) {
            if (introspectedColumn == column) {
                if (introspectedColumn.isIdentity()) {
                    String runtimeSqlStatement = introspectedTable.getTableConfiguration().getGeneratedKey().getRuntimeSqlStatement();
                    if (runtimeSqlStatement.equals(STRINGS[5])) {
                        field.addAnnotation(STRINGS[18] + introspectedColumn.getActualColumnName() + STRINGS[9]);
                        if (isDisabled) {
                            return;
                        }
                    }
                    field.addAnnotation(new StringBuilder().append(STRINGS[18]).append(introspectedColumn.getActualColumnName()).append(STRINGS[11]).toString());
                    if (isDisabled) {
                        return;
                    }
                }
                if (introspectedColumn.isSequenceColumn()) {
                    field.addAnnotation(new StringBuilder().append(STRINGS[18]).append(introspectedColumn.getActualColumnName()).append(STRINGS[11]).toString());
                    if (isDisabled) {
                        return;
                    }
                }
                field.addAnnotation(new StringBuilder().append(STRINGS[18]).append(introspectedColumn.getActualColumnName()).append(STRINGS[11]).toString());
                return;
            }
            if (!isDisabled) break;
        }
        String actualColumnName = introspectedColumn.getActualColumnName();
        if (StringUtility.stringContainsSpace(actualColumnName)
                || introspectedTable.getTableConfiguration().isAllColumnDelimitingEnabled()) {
            actualColumnName = introspectedColumn.getContext().getBeginningDelimiter()
                    + actualColumnName
                    + introspectedColumn.getContext().getEndingDelimiter();
        }
        if (!actualColumnName.equals(introspectedColumn.getJavaProperty())) {
            field.addAnnotation(new StringBuilder().append(STRINGS[4]).append(actualColumnName).append(STRINGS[15]).toString());
            if (isDisabled) {
                return;
            }
        }
        if (StringUtility.stringHasValue(delimiterPrefix) || StringUtility.stringHasValue(delimiterSuffix)) {
            field.addAnnotation(new StringBuilder().append(STRINGS[4]).append(actualColumnName).append(STRINGS[15]).toString());
            if (isDisabled) {
                return;
            }
        }
        if (columnAnnotationEnabled){
            field.addAnnotation(new StringBuilder().append(STRINGS[4]).append(actualColumnName).append(STRINGS[15]).toString());

        }
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addGetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();

        method.addJavaDocLine(STRINGS[21]);

        String remarks = introspectedColumn.getRemarks();
        if (StringUtility.stringHasValue(remarks)) {
            sb.append(STRINGS[2]);
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());

            method.addJavaDocLine(STRINGS[19]);
        }

        sb.setLength(0);
        sb.append(STRINGS[14]);
        sb.append(introspectedColumn.getActualColumnName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(STRINGS[7]);
            sb.append(introspectedColumn.getRemarks());
        }

        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(STRINGS[0]);
    }

    @Override
    public void addSetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();
        method.addJavaDocLine(STRINGS[21]);

        String remarks = introspectedColumn.getRemarks();
        if (StringUtility.stringHasValue(remarks)) {
            sb.append(STRINGS[10]);
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());

            method.addJavaDocLine(STRINGS[19]);
        }

        Parameter parm = method.getParameters().get(0);
        sb.setLength(0);
        sb.append(STRINGS[20]);
        sb.append(parm.getName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" ");
            sb.append(introspectedColumn.getRemarks());
        }

        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(STRINGS[0]);
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable, boolean markAsDoNotDelete) {

    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {

    }

    @Override
    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {

    }
}
