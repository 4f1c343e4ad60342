package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

/**
 * Swagger 3 (OpenAPI 3, io.swagger.v3) documentation on the model: @Schema with the table remark on
 * the class and the column remark on each field.
 */
public class GenerateSwagger3Doc extends PluginAdapter {

    protected String schemaType() {
        return "io.swagger.v3.oas.annotations.media.Schema";
    }

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType(schemaType());
        topLevelClass.addAnnotation("@Schema(description = \"" + description(introspectedTable.getRemarks()) + "\")");
        return true;
    }

    @Override
    public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn,
                                       IntrospectedTable introspectedTable, ModelClassType modelClassType) {
        // Imported here too, because fields are also generated for key and BLOB classes that the
        // base-record hook never sees.
        topLevelClass.addImportedType(schemaType());
        field.addAnnotation("@Schema(description = \"" + description(introspectedColumn.getRemarks()) + "\")");
        return true;
    }

    /**
     * A remark as a Java string body: no line breaks, quotes and backslashes escaped.
     */
    static String description(String remarks) {
        if (remarks == null) {
            return "";
        }
        // Backslashes are doubled first so the escapes added for quotes are not doubled again: say
        // "hi" + CRLF + now becomes say \"hi\" now.
        return remarks.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", " ");
    }
}
