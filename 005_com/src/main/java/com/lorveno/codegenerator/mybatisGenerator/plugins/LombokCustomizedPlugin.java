/*
 * Runs when the base record class is generated. It reads the thevalue property line by line and
 * adds each annotation line to the class. CustomTypeAnnotationPlugin.addAnnotation imports the
 * annotation type and writes its short name.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.TopLevelClass;

/**
 * Puts the user's own Lombok annotations on the model class. Property thevalue holds one
 * annotation per line, for example "@lombok.experimental.Accessors(chain = true)".
 */
public class LombokCustomizedPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        String value = properties.getProperty("thevalue");
        // With no property set, the class gets no extra annotations.
        if (value == null) {
            return true;
        }
        for (String line : value.split("\n")) {
            // Blank lines and lines not starting with '@' after trimming are skipped. A trailing
            // '\r' left by the '\n' split is removed by the trim inside addAnnotation.
            if (StringUtils.isNotBlank(line) && line.trim().startsWith("@")) {
                topLevelClass.addAnnotation(CustomTypeAnnotationPlugin.addAnnotation(topLevelClass, line));
            }
        }
        return true;
    }
}
