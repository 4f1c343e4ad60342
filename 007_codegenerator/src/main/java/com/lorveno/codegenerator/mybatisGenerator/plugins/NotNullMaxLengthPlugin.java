/*
 * Adds Bean Validation constraints to the fields of the generated base record class, based on each
 * column's nullability, Java type and length. Each field is paired with the column whose Java
 * property has the same name. Non-nullable non-String columns get @NotNull, String columns with a
 * positive length get @Size, and non-nullable String columns also get @NotBlank. Each message
 * joins the column remark with a text from MessageBundle. The imports come from the jakarta or
 * javax package, depending on the context property named by ConfigKeys.USE_JAKARTA.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.mybatisGenerator.config.ConfigKeys;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class NotNullMaxLengthPlugin extends PluginAdapter {
    @Override
    public boolean validate(List<String> warnings) {
        // No configuration is required, so the plugin always passes validation.
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // These flags record which annotations were written, so each constraint type is imported
        // once, after all fields are done, and only when used.
        boolean hasNotNull = false;
        boolean hasMaxLength = false;
        boolean hasNotBlank = false;
        List<Field> fields = topLevelClass.getFields();
        List allColumns = introspectedTable.getAllColumns();
        for (Field field : fields) {
            for (Iterator iterator = allColumns.iterator(); iterator.hasNext(); ) {
                IntrospectedColumn introspectedColumn = (IntrospectedColumn) iterator.next();
                String remark = introspectedColumn.getRemarks();
                if (StringUtils.isNotBlank(remark)) {
                    // Line breaks become commas and double quotes become single quotes, so the
                    // remark fits on one line inside the generated message string literal.
                    remark = remark.replace("\r\n", ",").replace("\n", ",").replace("\"", "'");
                }
                boolean isString = introspectedColumn.getFullyQualifiedJavaType().getFullyQualifiedName().equals("java.lang.String");
                if (field.getName().equals(introspectedColumn.getJavaProperty())) {
                    // A non-nullable String column skips @NotNull here and gets @NotBlank below
                    // instead.
                    if (!introspectedColumn.isNullable()&&!isString) {
                        String str = "";
                        if (StringUtils.isNotBlank(remark)) {
                            str = remark + MessageBundle.message("notNull");
                        } else {
                            str = MessageBundle.message("notNull");
                        }
                        field.addAnnotation(("@NotNull(message = \"" + str + "\")"));
                        hasNotNull = true;
                    }
                    if (isString) {
                        int maxLength = introspectedColumn.getLength();
                        // A length of zero or less adds no @Size. For example, VARCHAR(50) gives
                        // @Size(max = 50,message = ...), with a message that ends in a space and
                        // 50.
                        if (maxLength > 0) {
                            String str = "";
                            if (StringUtils.isNotBlank(remark)) {
                                str = remark + MessageBundle.message("maxSize") + " " + maxLength;
                            } else {
                                str = MessageBundle.message("maxSize") + " " + maxLength;
                            }
                            field.addAnnotation("@Size(max = " + maxLength + ",message = \"" + str + "\")");
                            hasMaxLength = true;
                        }
                        if (!introspectedColumn.isNullable()) {
                            String str = "";
                            if (StringUtils.isNotBlank(remark)) {
                                str = remark + MessageBundle.message("notBlank");
                            } else {
                                str = MessageBundle.message("notBlank");
                            }
                            field.addAnnotation("@NotBlank(message = \"" + str + "\")");
                            hasNotBlank = true;
                        }
                    }
                }
            }
        }
        String version = introspectedTable.getContext().getProperty(ConfigKeys.USE_JAKARTA);
        boolean isSpringBoot3 = false;
        // Only the exact lowercase value true selects jakarta; TRUE, another value or a missing
        // property falls back to javax.
        if (StringUtils.isNotBlank(version)&&version.equals("true")) {
            isSpringBoot3 = true;
        }
        if (hasNotNull) {
            if (isSpringBoot3) {
                topLevelClass.addImportedType("jakarta.validation.constraints.NotNull");
            } else {
                topLevelClass.addImportedType("javax.validation.constraints.NotNull");
            }
        }
        if (hasMaxLength) {
            if (isSpringBoot3) {
                topLevelClass.addImportedType("jakarta.validation.constraints.Size");
            } else {
                topLevelClass.addImportedType("javax.validation.constraints.Size");
            }
        }
        if (hasNotBlank) {
            if (isSpringBoot3) {
                topLevelClass.addImportedType("jakarta.validation.constraints.NotBlank");
            } else {
                topLevelClass.addImportedType("javax.validation.constraints.NotBlank");
            }
        }
        return true;
    }
}
