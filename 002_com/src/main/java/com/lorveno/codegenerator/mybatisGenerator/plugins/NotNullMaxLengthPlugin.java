/*
 * MyBatis Generator plugin that adds Bean Validation annotations to the fields of generated model
 * classes. For each field it finds the column with the matching Java property and chooses
 * annotations from the column's nullability, type and length, using the column remarks as a prefix
 * for the message. Flags record which annotations were used so that only those types are imported.
 * The import package is jakarta or javax depending on a context property.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.ai.I18nMessages;
import com.lorveno.codegenerator.mybatisGenerator.support.ConfigKeys;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class NotNullMaxLengthPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> list) {
        // Accepts any configuration, so the plugin is always active.
        return true;
    }



    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        boolean addNotNull = false;
        boolean addSize = false;
        boolean addNotBlank = false;
        List<Field> fields = topLevelClass.getFields();
        List<IntrospectedColumn> allColumns = introspectedTable.getAllColumns();
        // Each field is checked against every column. The remark clean-up below therefore runs
        // once for each field and column pair.
        for (Field field : fields) {
            for (IntrospectedColumn column : allColumns) {
                String remarks = column.getRemarks();
                if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)){
                    //replace line breaks and quotes
                    remarks = remarks.replace("\r\n", ",").replace("\n", ",").replace("\"","'");
                }
                //if it is string
                boolean isString = column.getFullyQualifiedJavaType().getFullyQualifiedName().equals("java.lang.String");
                if (field.getName().equals(column.getJavaProperty())){
                    // Non-string columns that cannot be null get @NotNull. Strings are handled
                    // below with @NotBlank instead.
                    if (!column.isNullable() && !isString) {
                        addNotNull = true;
                        String addValue = "";
                        if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
                            addValue = remarks + I18nMessages.get("notNull");
                        }else {
                            addValue = I18nMessages.get("notNull");
                        }
                        field.addAnnotation("@NotNull(message = \"" + addValue + "\")");
                    }
                    if (isString) {
                        int length = column.getLength();
                        // A length of zero or less is treated as unknown, so no @Size is added.
                        if (length > 0){
                            String addValue = "";
                            addSize = true;
                            if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
                                addValue = remarks + I18nMessages.get("maxSize") + " " + length;
                            }else {
                                addValue = I18nMessages.get("maxSize") + " "+ length;
                            }
                            // For example, a VARCHAR(50) column with remark "User name" gets
                            // @Size(max = 50,message = "User name" + the maxSize text + " 50").
                            field.addAnnotation("@Size(max = "+ length + ",message = \""+addValue+"\")");
                        }
                        // A string column that cannot be null gets @NotBlank; with a length above
                        // zero it gets @Size as well.
                        if (!column.isNullable()) {
                            addNotBlank = true;
                            String addValue = "";
                            if (org.apache.commons.lang.StringUtils.isNotBlank(remarks)) {
                                addValue = remarks + I18nMessages.get("notBlank");
                            }else {
                                addValue = I18nMessages.get("notBlank");
                            }
                            field.addAnnotation("@NotBlank(message = \"" + addValue+ "\")");
                        }
                    }

                }
            }
        }
        String property = introspectedTable.getContext().getProperty(ConfigKeys.JAKARTA_ENABLED);
        boolean jakartaEnabled = false;
        if (org.apache.commons.lang.StringUtils.isNotBlank(property)){
            // Only the exact value "true" turns on jakarta imports. Any other value, or no value,
            // uses javax.
            if (property.equals("true")){
                jakartaEnabled = true;
            }
        }
        if (addNotNull){
            if (jakartaEnabled){
                topLevelClass.addImportedType("jakarta.validation.constraints.NotNull");
            }else {
                topLevelClass.addImportedType("javax.validation.constraints.NotNull");
            }
        }
        if (addSize){
            if (jakartaEnabled){
                topLevelClass.addImportedType("jakarta.validation.constraints.Size");
            }else {
                topLevelClass.addImportedType("javax.validation.constraints.Size");
            }
        }
        if (addNotBlank){
            if (jakartaEnabled){
                topLevelClass.addImportedType("jakarta.validation.constraints.NotBlank");
            }else {
                topLevelClass.addImportedType("javax.validation.constraints.NotBlank");
            }
        }
        // Returning true keeps the model class in MyBatis Generator's output.
        return true;
    }


}
