/*
 * Adds class-level annotations to every generated model base record class, read from a
 * comma-separated context property of fully qualified annotation names. setContext must run before
 * generation so the property is loaded. Each nonblank entry is imported and added as an annotation
 * under its simple name.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.config.Context;

public class AddModelClassAnnotationPlugin extends PluginAdapter {
    public static final String classAnnotationsKey = "classAnnotionsHeaders";

    private String classAnnotations;

    public AddModelClassAnnotationPlugin() {
    }

    public boolean validate(List<String> list) {
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        String[] headers = this.classAnnotations.split(",");
        for (String header : headers) {
            if (StringUtils.isNotBlank(header)) {
                topLevelClass.addImportedType(header);
                String[] splits = header.split("\\.");
                // The simple name is the text after the last dot, so "a.b.Data" gives the import
                // a.b.Data plus "@Data". A name without dots is used whole.
                topLevelClass.addAnnotation("@" + splits[splits.length - 1]);
            }
        }
        return true;
    }

    @Override
    public void setContext(Context context) {
        this.classAnnotations = context.getProperty(classAnnotationsKey);
    }
}
