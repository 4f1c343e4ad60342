package com.lorveno.codegenerator.mybatisGenerator.plugins.tools;

import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;

/**
 * Adds generated methods to generated mapper interfaces.
 */
public class FormatTools {

    /**
     * Adds the method after the interface's own, importing MyBatis' @Param when a parameter carries it.
     */
    public static void addMethod(Interface interfaze, Method method) {
        for (Parameter parameter : method.getParameters()) {
            // The match is by text, so only annotations written as "@Param(" bring in the import.
            // A fully qualified annotation does not.
            if (parameter.getAnnotations().stream().anyMatch(annotation -> annotation.startsWith("@Param("))) {
                interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Param"));
            }
        }
        interfaze.addMethod(method);
    }
}
