/*
 * Builds pieces of MyBatis Generator's Java model for the plugins: the model type that holds all
 * columns, taken from the introspected table's rules, and a method put together from a name, a
 * visibility, a return type and parameters.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.tools;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;

/**
 * Builds the Java elements the generator plugins add to generated code.
 */
public class JavaElementGeneratorTools {

    /**
     * The model class holding every column of the table.
     */
    public static FullyQualifiedJavaType getModelType(IntrospectedTable introspectedTable) {
        return introspectedTable.getRules().calculateAllFieldsClass();
    }

    public static Method generateMethod(String name, JavaVisibility visibility, FullyQualifiedJavaType returnType, Parameter... parameters) {
        Method method = new Method(name);
        method.setVisibility(visibility);
        method.setReturnType(returnType);
        // Parameters are added in the order they are passed, and passing none gives a method
        // without parameters.
        for (Parameter parameter : parameters) {
            method.addParameter(parameter);
        }
        return method;
    }
}
