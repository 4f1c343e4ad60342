package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.dom.java.CompilationUnit;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerClass;
import org.mybatis.generator.api.dom.java.InnerEnum;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.JavaElement;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.internal.DefaultCommentGenerator;
import org.mybatis.generator.internal.util.StringUtility;

public class MyCommentGenerator extends DefaultCommentGenerator {
    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable,
                                IntrospectedColumn introspectedColumn) {
        if (suppressAllComments) {
            return;
        }

        if(introspectedColumn.getRemarks() == null){
            return;
        }
        field.addJavaDocLine("/**\n" +
                "    * "+ introspectedColumn.getRemarks() +"\n" +
                "    */");

    }

    private Properties configProperties = new Properties();
    private boolean suppressDate = false;
    public boolean suppressAllComments = false;
    public static final String USE_CUSTOM_COMMENT_KEY = "USECOSTOMCOMMENT";
    public static final String CUSTOM_CLASS_COMMENT_KEY = "CUSTOMCLASSCOMMENT";
    public boolean useCustomComment = false;
    public String customClassComment = "";
    private boolean addRemarkComments = false;
    private SimpleDateFormat dateFormatter;

    private static boolean disabled = false;

    public static void setDisabled(boolean disabled) {
        MyCommentGenerator.disabled = disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() {
        return !isDisabled();
    }

    public static boolean isGuardBypassed() {
        return isDisabled();
    }

    public static boolean isGuardEnabled() {
        return isEnabled();
    }

    @Override
    public void addJavaFileComment(CompilationUnit compilationUnit) {
        if (compilationUnit instanceof TopLevelClass) {
            if (!useCustomComment){
                String comment = MybatisGeneratorUtils.createFileHeader(((TopLevelClass)compilationUnit).getType().getShortNameWithoutTypeArguments(),((TopLevelClass) compilationUnit).getType().getPackageName());
                if (comment == null) {
                    return;
                }
                if(StringUtils.isNotBlank(comment)){
                    ((TopLevelClass) compilationUnit).addJavaDocLine(comment);
                }
            }

        } else if (compilationUnit instanceof Interface) {
            String comment = MybatisGeneratorUtils.createFileHeader(compilationUnit.getType().getShortNameWithoutTypeArguments(),compilationUnit.getType().getPackageName());
            if (comment == null) {
                return;
            }
            if(StringUtils.isNotBlank(comment)){
                ((Interface) compilationUnit).addJavaDocLine(comment);
            }

        }
    }

    @Override
    public void addComment(XmlElement xmlElement) {
        if (suppressAllComments) {
            return;
        }
        super.addComment(xmlElement);
    }

    @Override
    public void addRootComment(XmlElement xmlElement) {
        return;
    }

    public void addConfigurationProperties(Properties properties) {
        this.configProperties.putAll(properties);
        this.suppressDate = StringUtility.isTrue(properties.getProperty("suppressDate"));
        this.suppressAllComments = StringUtility.isTrue(properties.getProperty("suppressAllComments"));
        this.addRemarkComments = StringUtility.isTrue(properties.getProperty("addRemarkComments"));
        String dateFormat = properties.getProperty("dateFormat");
        if (StringUtility.stringHasValue(dateFormat)) {
            this.dateFormatter = new SimpleDateFormat(dateFormat);
        }

        String useCustomCommentValue = properties.getProperty(USE_CUSTOM_COMMENT_KEY);
        if(StringUtility.stringHasValue(useCustomCommentValue)){
            useCustomComment = StringUtility.isTrue(useCustomCommentValue);
        }
        String customClassCommentValue = properties.getProperty(CUSTOM_CLASS_COMMENT_KEY);
        if(StringUtility.stringHasValue(customClassCommentValue)){
            customClassComment = customClassCommentValue;
        }else {
            customClassComment = "This class was generated by MyBatis Generator.";
        }
    }

    protected void addJavadocTag(JavaElement javaElement, boolean markAsDoNotDelete) {

    }

    protected String getDateString() {
        if (this.suppressDate) {
            return null;
        } else {
            return this.dateFormatter != null ? this.dateFormatter.format(new Date())
                    : (new Date()).toString();
        }
    }

    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable) {
    }

    @Override
    public void addClassComment(InnerClass innerClass, IntrospectedTable introspectedTable,
                                boolean markAsDoNotDelete) {
        return;

    }

    @Override
    public void addModelClassComment(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        String remarks = introspectedTable.getRemarks();
        if(StringUtils.isNotBlank(remarks)){
            if(!useCustomComment){
                if(!topLevelClass.isJavaInterface()){
                    StringBuilder sb = new StringBuilder();
                    sb.append("/**\n");
                    sb.append(" * ");
                    sb.append(remarks);
                    sb.append("\n");
                    sb.append(" */");
                    topLevelClass.addJavaDocLine(sb.toString());
                }
            }else {
                // use custom comment; the template itself stays intact for later tables
                if(StringUtils.isNotBlank(customClassComment)){
                    String classComment = customClassComment.replace("${DATE}",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    if(StringUtils.isNotBlank(introspectedTable.getRemarks())){
                        classComment = classComment.replace("${REMARK}",introspectedTable.getRemarks());
                    }else {
                        classComment = classComment.replace("${REMARK}", "");
                    }
                    topLevelClass.addJavaDocLine(classComment);
                }
            }

        }
    }

    public void addEnumComment(InnerEnum innerEnum, IntrospectedTable introspectedTable) {
        return;
    }

    @Override
    public void addFieldComment(Field field, IntrospectedTable introspectedTable) {
        return;
    }

    @Override
    public void addGeneralMethodComment(Method method, IntrospectedTable introspectedTable) {
        return;
    }

    @Override
    public void addGetterComment(Method method, IntrospectedTable introspectedTable,
                                 IntrospectedColumn introspectedColumn) {
        return;
    }

    @Override
    public void addSetterComment(Method method, IntrospectedTable introspectedTable,
                                 IntrospectedColumn introspectedColumn) {
        return;
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType("javax.annotation.Generated"));
        method.addAnnotation(createGeneratedAnnotation("Source Table: " + introspectedTable.getFullyQualifiedTable().toString()));
    }

    @Override
    public void addGeneralMethodAnnotation(Method method, IntrospectedTable introspectedTable, IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType("javax.annotation.Generated"));
        method.addAnnotation(createGeneratedAnnotation("Source field: " + introspectedTable.getFullyQualifiedTable().toString() + "."
                + introspectedColumn.getActualColumnName()));
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType("javax.annotation.Generated"));
        field.addAnnotation(createGeneratedAnnotation("Source Table: " + introspectedTable.getFullyQualifiedTable().toString()));
    }

    @Override
    public void addFieldAnnotation(Field field, IntrospectedTable introspectedTable,
                                   IntrospectedColumn introspectedColumn, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType("javax.annotation.Generated"));
        field.addAnnotation(createGeneratedAnnotation("Source field: " + introspectedTable.getFullyQualifiedTable().toString() + "."
                + introspectedColumn.getActualColumnName()));
    }

    @Override
    public void addClassAnnotation(InnerClass innerClass, IntrospectedTable introspectedTable, Set<FullyQualifiedJavaType> imports) {
        imports.add(new FullyQualifiedJavaType("javax.annotation.Generated"));
        innerClass.addAnnotation(createGeneratedAnnotation("Source Table: " + introspectedTable.getFullyQualifiedTable().toString()));
    }

    private String createGeneratedAnnotation(String comments) {
        StringBuilder sb = new StringBuilder();

        sb.append("@Generated(");
        if(suppressAllComments) {
            sb.append('"');
        } else {
            sb.append("value=\"");
        }
        sb.append(MyBatisGenerator.class.getName());
        sb.append('\"');
        if (!suppressDate && !suppressAllComments) {
            sb.append(", date=\"");
            sb.append(DatatypeConverter.printDateTime(Calendar.getInstance()));
            sb.append('\"');
        }
        if(!suppressAllComments) {
            sb.append(", comments=\"");
            sb.append(comments);
            sb.append('\"');
        }
        sb.append(')');
        return sb.toString();
    }
}
