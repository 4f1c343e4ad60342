package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.util.NameUtils;
import com.lorveno.codegenerator.mybatisGenerator.ColumnNames;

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
    private boolean forceAnnotation;//是否注解，默认false
    private String mybatisplusIdType = "NONE";

    @Override
    public void addJavaFileComment(final CompilationUnit compilationUnit) {
        super.addJavaFileComment(compilationUnit);
    }

    @Override
    public void addComment(final XmlElement xmlElement) {
        super.addComment(xmlElement);
    }

    @Override
    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {
        StringBuilder sb = new StringBuilder();
        sb.append(" * ");
        sb.append("@mbg.generated");
        if (markAsDoNotDelete) {
            sb.append(" do_not_delete_during_merge");
        }
        javaElement.addJavaDocLine(sb.toString());
    }

    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {
    }

    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addRootComment(XmlElement rootElement) {
        // add no xml file comment
    }


    /**
     * 比如在sys_user里面，
     * -- 用户ID
     * user_id                   float(20, 0) NULL DEFAULT NULL,
     * comment从这里来的
     */
    public void addFieldComment(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        if(!suppressAllComments && StringUtility.stringHasValue(introspectedColumn.getRemarks())){
            field.addJavaDocLine("/**");
            StringBuilder sb = new StringBuilder();
            sb.append(" * ");
            sb.append(introspectedColumn.getRemarks());
            field.addJavaDocLine(sb.toString());
            field.addJavaDocLine(" */");
        }
        // add transient annotation
        if (field.isTransient()) {
            field.addAnnotation("@Transient");
        }
        List<IntrospectedColumn> primaryKeys = introspectedTable.getPrimaryKeyColumns();
        for (IntrospectedColumn primaryKey : primaryKeys) {
            if (introspectedColumn == primaryKey) {
                // add primary identity Y
                if (introspectedColumn.isIdentity()) {
                    String beforeExecuteValue = introspectedTable.getTableConfiguration().getGeneratedKey().getRuntimeSqlStatement();
                    if (beforeExecuteValue.equals("JDBC")) {
                        field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + mybatisplusIdType + ")");
                    } else {
                        field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + mybatisplusIdType + ")");
                    }
                } else if (introspectedColumn.isSequenceColumn()) {
                    field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + mybatisplusIdType + ")");
                } else {
                    field.addAnnotation("@TableId(value = \"" + introspectedColumn.getActualColumnName() + "\", type = IdType." + mybatisplusIdType + ")");
                }
                return;
            }
        }
        String columnName = introspectedColumn.getActualColumnName();
        if (StringUtility.stringContainsSpace(columnName) || introspectedTable.getTableConfiguration().isAllColumnDelimitingEnabled() || ColumnNames.needsDelimiter(columnName)) {
            columnName = beginningDelimiter + columnName + endingDelimiter;
        }

        boolean generateAnnotation = false;
        boolean useForceAnnotation = false;
        StringBuilder sb = new StringBuilder("@TableField(value = \"" + columnName + "\"");
        if (introspectedColumn.getTypeHandler() != null) {
            sb.append(",typeHandler = ").append(introspectedColumn.getTypeHandler()).append(".class");
            useForceAnnotation = true;
        } else {
            generateAnnotation = true;
        }
        if (fieldFill) {
            String javaProperty = introspectedColumn.getJavaProperty();
            if (javaProperty.equalsIgnoreCase("createtime") || javaProperty.equalsIgnoreCase("createdtime")) {
                sb.append(",fill = FieldFill.INSERT");
                generateAnnotation = false;
            } else if (javaProperty.equalsIgnoreCase("updatetime") || javaProperty.equalsIgnoreCase("updatedtime")) {
                sb.append(",fill = FieldFill.INSERT_UPDATE");
                generateAnnotation = false;
            }
        }
        sb.append(")");
        String tableFieldAnnotation = sb.toString();

        boolean dontAdd = false;
        if (generateAnnotation && dontAddFieldAnnotation) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String actualColumnName = introspectedColumn.getActualColumnName();
            if (javaProperty.equalsIgnoreCase(actualColumnName)) {
                dontAdd = true;
            }
            String convertedName = NameUtils.toColumnName(javaProperty);
            if(convertedName.equalsIgnoreCase(actualColumnName)) {
                dontAdd = true;
            }
        }
        if(dontAdd) {
            return;
        }
        if (useForceAnnotation) {
            field.addAnnotation(tableFieldAnnotation);
        } else {
            // 如果mysql和java的字段不一样
            if (!columnName.equals(introspectedColumn.getJavaProperty())) {
                field.addAnnotation(tableFieldAnnotation);
            } else if (StringUtility.stringHasValue(beginningDelimiter) || StringUtility.stringHasValue(endingDelimiter)) {
                field.addAnnotation(tableFieldAnnotation);
            } else {
                if (forceAnnotation) {
                    field.addAnnotation(tableFieldAnnotation);
                }
            }
        }
    }

    public String delimit(String identifier) {
        StringBuilder sb = new StringBuilder();
        sb.append(beginningDelimiter);
        sb.append(identifier);
        sb.append(endingDelimiter);
        return sb.toString();
    }

    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> set) {
    }

    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> set) {
    }

    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> set) {
    }

    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> set) {
    }

    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> set) {
    }

    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {
    }

    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {
    }

    public void addGetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();
        method.addJavaDocLine("/**");
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" * 获取");
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(" *");
        }
        sb.setLength(0);
        sb.append(" * @return ");
        sb.append(introspectedColumn.getActualColumnName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" - ");
            sb.append(introspectedColumn.getRemarks());
        }
        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(" */");
    }

    public void addSetterComment(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn) {
        StringBuilder sb = new StringBuilder();
        method.addJavaDocLine("/**");
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" * 设置");
            sb.append(introspectedColumn.getRemarks());
            method.addJavaDocLine(sb.toString());
            method.addJavaDocLine(" *");
        }
        Parameter parm = method.getParameters().get(0);
        sb.setLength(0);
        sb.append(" * @param ");
        sb.append(parm.getName());
        if (StringUtility.stringHasValue(introspectedColumn.getRemarks())) {
            sb.append(" ");
            sb.append(introspectedColumn.getRemarks());
        }
        method.addJavaDocLine(sb.toString());
        method.addJavaDocLine(" */");
    }

    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable, boolean markAsDoNotDelete) {
    }


    public static final String FIELD_FILL = "FIELD_FILL";
    public static final String DONT_ADD_FIELD_ANNOTATION = "DONT_ADD_FIELD_ANNOTATION";

    private boolean dontAddFieldAnnotation;
    private boolean fieldFill;

    /**
     * 给@Field添加的参数
     *
     * @param properties
     */
    @Override
    public void addConfigurationProperties(Properties properties) {
        String beginningDelimiter = properties.getProperty("beginningDelimiter");
        if (StringUtility.stringHasValue(beginningDelimiter)) {
            this.beginningDelimiter = beginningDelimiter;
        }
        String endingDelimiter = properties.getProperty("endingDelimiter");
        if (StringUtility.stringHasValue(endingDelimiter)) {
            this.endingDelimiter = endingDelimiter;
        }
        String forceAnnotation = properties.getProperty("forceAnnotation");
        if (StringUtility.stringHasValue(forceAnnotation)) {
            this.forceAnnotation = forceAnnotation.equalsIgnoreCase("TRUE");
        }
        String mybatisplusIdType = properties.getProperty("mybatisplusIdType");
        if (StringUtility.stringHasValue(mybatisplusIdType)) {
            this.mybatisplusIdType = mybatisplusIdType;
        }
        this.fieldFill = StringUtility.isTrue(properties.getProperty(FIELD_FILL));
        this.dontAddFieldAnnotation = StringUtility.isTrue(properties.getProperty(DONT_ADD_FIELD_ANNOTATION));
        super.addConfigurationProperties(properties);
    }
}
