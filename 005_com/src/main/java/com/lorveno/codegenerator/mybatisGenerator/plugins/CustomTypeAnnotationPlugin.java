package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

/**
 * Annotates the model fields of the given Java types. Property typeAnnotations holds one
 * "type=annotation" per line, split at the first '=', for example
 * java.util.Date=@com.fasterxml.jackson.annotation.JsonFormat(pattern = "yyyy-MM-dd"); the type "any" annotates every
 * field, and $remark in an annotation is the column's remark (as the panel's example shows).
 */
public class CustomTypeAnnotationPlugin extends PluginAdapter {

    private final Map<String, String> annotationsByType = new LinkedHashMap<>();

    @Override
    public boolean validate(List<String> warnings) {
        String value = properties.getProperty("typeAnnotations");
        if (value == null) {
            return true;
        }
        // Lines without '=', lines starting with it, and lines with nothing after it are dropped.
        // A type given twice keeps its last annotation.
        for (String line : value.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && StringUtils.isNotBlank(line.substring(eq + 1))) {
                // Both sides are trimmed, so "java.util.Date = @X" still matches, and a trailing
                // \r does not reach the annotation.
                annotationsByType.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return true;
    }

    @Override
    public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn,
                                       IntrospectedTable introspectedTable, ModelClassType modelClassType) {
        String remark = introspectedColumn.getRemarks() == null ? "" : introspectedColumn.getRemarks();
        // The exact type is looked up before "any", so a field can get two annotations, its type's
        // first.
        for (String type : new String[]{field.getType().getFullyQualifiedName(), "any"}) {
            String annotation = annotationsByType.get(type);
            if (annotation != null) {
                // $remark becomes the column remark, or an empty string when the column has none.
                field.addAnnotation(addAnnotation(topLevelClass, annotation.replace("$remark", remark)));
            }
        }
        return true;
    }

    /**
     * Imports the annotation's class and returns the annotation under its short name:
     * "@a.b.C(x = 1)" gives import a.b.C and "@C(x = 1)". An annotation without a package is kept.
     */
    static String addAnnotation(TopLevelClass topLevelClass, String annotation) {
        // The name runs from after '@' up to the first '(', so dots inside arguments are ignored:
        // @JsonFormat(pattern = "a.b") has no package and comes back unchanged.
        String text = annotation.trim();
        int paren = text.indexOf('(');
        String name = (paren < 0 ? text : text.substring(0, paren)).substring(1).trim();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return text;
        }
        topLevelClass.addImportedType(name);
        return "@" + name.substring(dot + 1) + (paren < 0 ? "" : text.substring(paren));
    }
}
