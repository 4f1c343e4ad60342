package com.lorveno.codegenerator.codegen.dialect;

import com.lorveno.codegenerator.codegen.FieldConfig;
import com.lorveno.codegenerator.classgen.context.FromJavaToCrudGenerateContext;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for resolving fields.
 */
public interface ClassFieldResolver extends FieldMapper {
    /**
     * Resolve column name for a given field descriptor
     *
     * @param field the field descriptor
     * @return the resolved column name
     */
    @NotNull
    String toColumnName(FromJavaToCrudGenerateContext field);

    /**
     * Analyze a class and determine its field configuration.
     *
     * @param clazz the class to analyze
     * @return the field configuration
     */
    @NotNull
    FieldConfig analyzeClass(PsiClass clazz);
}
