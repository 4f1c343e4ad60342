package com.lorveno.codegenerator.generate

import org.mybatis.generator.api.IntrospectedTable
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.TopLevelClass

/**
 * The builder option of the entity-class dialog (column.GenerateConfigDialog's builder check box): the entity class
 * gets Lombok's @Builder with the no-args and all-args constructors it needs beside it.
 */
class CodeGenSettings : PluginAdapter() {

    /**
     * There is no configuration to check, so the plugin always applies.
     */
    override fun validate(warnings: MutableList<String>): Boolean = true

    override fun modelBaseRecordClassGenerated(topLevelClass: TopLevelClass, introspectedTable: IntrospectedTable?): Boolean {
        // Each name yields both the import and the annotation, for example lombok.Builder and
        // @Builder.
        for (name in listOf("Builder", "NoArgsConstructor", "AllArgsConstructor")) {
            topLevelClass.addImportedType("lombok.$name")
            topLevelClass.addAnnotation("@$name")
        }
        // Returning true keeps the entity class in the generated output.
        return true
    }
}
