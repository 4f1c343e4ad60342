package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.completion2.NameConverter;
import com.lorveno.codegenerator.mybatisGenerator.ReservedWordChecker;

import java.util.List;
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

    private String beginningDelimiter = "";

    private String endingDelimiter = "";

    private boolean forceAnnotation;
    
    private String mybatisPlusIdType = "NONE";
    
    public static final String FIELD_FILL_KEY = "FIELD_FILL";
    public static final String DONT_ADD_FIELD_ANNOTATION_KEY = "DONT_ADD_FIELD_ANNOTATION";

    private boolean dontAddFieldAnnotation;

    private boolean fieldFillEnabled;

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

    }

    @Override
    public void addConfigurationProperties(Properties properties) {
        String property = properties.getProperty("beginningDelimiter");
        if (StringUtility.stringHasValue(property)) {
            beginningDelimiter = property;
        }

        property = properties.getProperty("endingDelimiter");
        if (StringUtility.stringHasValue(property)) {
            endingDelimiter = property;
        }

        property = properties.getProperty("forceAnnotation");
        if (StringUtility.stringHasValue(property)) {
            forceAnnotation = property.equalsIgnoreCase("TRUE");
        }
        property = properties.getProperty("mybatisplusIdType");
        if (StringUtility.stringHasValue(property)) {
            mybatisPlusIdType = property;
        }
        this.fieldFillEnabled = StringUtility.isTrue(properties.getProperty(FIELD_FILL_KEY));
        this.dontAddFieldAnnotation = StringUtility.isTrue(properties.getProperty(DONT_ADD_FIELD_ANNOTATION_KEY));
        super.addConfigurationProperties(properties);
    }

    public String delimitIdentifier(String identifier) {
        StringBuilder answer = new StringBuilder();
        answer.append(beginningDelimiter);
        answer.append(identifier);
        answer.append(endingDelimiter);

        return answer.toString();
    }

    /**
     * 给java加上注释
     * @param markAsDoNotDelete 不要删除
     */
    @Override
    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {
        StringBuilder sb = new StringBuilder();
        sb.append(" * ");  //$NON-NLS-1$
        sb.append("@mbg.generated");
        if (markAsDoNotDelete) {
            sb.append(" do_not_delete_during_merge");
        }
        javaElement.addJavaDocLine(sb.toString());
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {
    }

    // 为字段添加备注信息
    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable,
                                IntrospectedColumn introspectedColumn) {
        if (!suppressAllComments && StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            // add field comment from table
            field.addJavaDocLine("/**"); //$NON-NLS-1$
            StringBuilder sb = new StringBuilder();
            sb.append(" * ");  //$NON-NLS-1$
            sb.append(introspectedColumn.getRemarks());
            field.addJavaDocLine(sb.toString());
            field.addJavaDocLine(" */");  //$NON-NLS-1$
        }
        if (field.isTransient())
            field.addAnnotation("@Transient");
        List<IntrospectedColumn> pks = introspectedTable.getPrimaryKeyColumns();
        for (IntrospectedColumn pk : pks) {
            if (introspectedColumn == pk) {
                if (introspectedColumn.isIdentity()) {
                    String generatedKey = introspectedTable.getTableConfiguration().getGeneratedKey()
                            .getRuntimeSqlStatement();
                    if (generatedKey.equals("JDBC")) {
                        field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + this.mybatisPlusIdType + ")");
                    } else {
                        field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + this.mybatisPlusIdType + ")");
                    }
                } else if (introspectedColumn.isSequenceColumn()) {
                    field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + this.mybatisPlusIdType + ")");
                } else {
                    field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + this.mybatisPlusIdType + ")");
                    
                }
                return;
            }
        }
        String tableColumnStr = "";
        String actualColumnName = introspectedColumn.getActualColumnName();
        if (StringUtility.stringContainsSpace(actualColumnName)
                || introspectedTable.getTableConfiguration().isAllColumnDelimitingEnabled()
                || ReservedWordChecker.isReservedWord(actualColumnName)) {
            actualColumnName = beginningDelimiter + introspectedColumn.getActualColumnName() + endingDelimiter;
        }
        boolean isNeedPlus = true;
        StringBuilder tableFieldBuilder = new StringBuilder("@TableField(value = \"" + actualColumnName + "\"");
        boolean hasTypeHandler = false;
        if (introspectedColumn.getTypeHandler() != null) {
            tableFieldBuilder.append(",typeHandler = ").append(introspectedColumn.getTypeHandler()).append(".class");
            hasTypeHandler = true;
            isNeedPlus = false;
        }
        if (fieldFillEnabled) {
            String javaProperty = introspectedColumn.getJavaProperty();
            if (javaProperty.equalsIgnoreCase("createtime") || javaProperty.equalsIgnoreCase("createdtime")) {
                tableFieldBuilder.append(",fill = FieldFill.INSERT");
                isNeedPlus = false;
            } else if (javaProperty.equalsIgnoreCase("updatetime")
                    || javaProperty.equalsIgnoreCase("updatedtime")) {
                tableFieldBuilder.append(",fill = FieldFill.INSERT_UPDATE");
                isNeedPlus = false;
            }
        }
        tableFieldBuilder.append(")");
        tableColumnStr = tableFieldBuilder.toString();
        boolean dontAdd = false;
        if (isNeedPlus) {
            if (dontAddFieldAnnotation) {
                String javaProperty = introspectedColumn.getJavaProperty();
                String actualColumnName1 = introspectedColumn.getActualColumnName();
                if (javaProperty.equalsIgnoreCase(actualColumnName1)) {
                    dontAdd = true;
                }
                if (NameConverter.toUnderscoreName(javaProperty).equalsIgnoreCase(actualColumnName1)) {
                    dontAdd = true;
                }
            }
        }
        if (dontAdd) {
            return;
        }
        if (hasTypeHandler) {
            field.addAnnotation(tableColumnStr);
            return;
        } else if (!actualColumnName.equals(introspectedColumn.getJavaProperty())) {
            field.addAnnotation(tableColumnStr);
            return;
        } else {
            if (StringUtility.stringHasValue(beginningDelimiter) || StringUtility.stringHasValue(endingDelimiter)) {
                field.addAnnotation(tableColumnStr);
            } else if (forceAnnotation) {
                field.addAnnotation(tableColumnStr);
            }
            return;
        }
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {

    }

    @Override
    public void addGetterComment(Method method, IntrospectedTable introspectedTable,
                                 IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();
        method.addJavaDocLine("/**"); //$NON-NLS-1$
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" * 获取");  //$NON-NLS-1$
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(" *"); //$NON-NLS-1$
        }

        sb.setLength(0);
        sb.append(" * @return ");  //$NON-NLS-1$
        sb.append(introspectedColumn.getActualColumnName());

        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" - ");  //$NON-NLS-1$
            sb.append(introspectedColumn.getRemarks());
        }
        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(" */"); //$NON-NLS-1$
    }

    // 回调方法,动态生成setter时候的注释
    @Override
    public void addSetterComment(Method method, IntrospectedTable introspectedTable,
                                 IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();
        method.addJavaDocLine("/**"); //$NON-NLS-1$

        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" * 设置");  //$NON-NLS-1$
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(" *"); //$NON-NLS-1$
        }

        Parameter parm = (Parameter) method.getParameters().get(0);
        sb.setLength(0);
        sb.append(" * @param ");  //$NON-NLS-1$
        sb.append(parm.getName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" ");  //$NON-NLS-1$
            sb.append(introspectedColumn.getRemarks());
        }

        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(" */"); //$NON-NLS-1$
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable, boolean markAsDoNotDelete) {
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn,
                                           Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn,
                                   Set<FullyQualifiedJavaType> imports) {
    }

    @Override
    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
    }

}
