package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.Properties;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

import tk.mybatis.mapper.generator.MapperPlugin;

/**
 * The common-mapper plugin of tk.mybatis (its "mappers" as super interfaces, delimiters, JPA annotations on the
 * model), which also marks the mapper interface with MyBatis' {@code @Mapper} when "hasMapperAnnotation" is true.
 */
public class MyCommonMapperPlugin extends MapperPlugin {
    private boolean hasMapperAnnotation;

    @Override
    public void setProperties(Properties properties) {
        super.setProperties(properties);
        // Only a true value switches the annotation on; a missing property leaves it off.
        hasMapperAnnotation = StringUtility.isTrue(properties.getProperty("hasMapperAnnotation"));
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // The super call goes first, so the tk.mybatis super interfaces are present for the check
        // below.
        boolean generated = super.clientGenerated(interfaze, topLevelClass, introspectedTable);
        // the configurers also switch on MyBatis Generator's MapperAnnotationPlugin, which may have added it already
        if (hasMapperAnnotation && !interfaze.getAnnotations().contains("@Mapper")) {
            interfaze.addImportedType(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Mapper"));
            interfaze.addAnnotation("@Mapper");
        }
        // a super interface named Mapper (tk.mybatis' own) holds the simple name: the annotation is written in full
        if (interfaze.getAnnotations().contains("@Mapper") && interfaze.getSuperInterfaceTypes().stream()
                .anyMatch(type -> type.getShortNameWithoutTypeArguments().equals("Mapper"))) {
            // Two imports of types named Mapper would clash, so the import goes and the annotation
            // is written with its full name.
            interfaze.getImportedTypes().remove(new FullyQualifiedJavaType("org.apache.ibatis.annotations.Mapper"));
            interfaze.getAnnotations().set(interfaze.getAnnotations().indexOf("@Mapper"), "@org.apache.ibatis.annotations.Mapper");
        }
        return generated;
    }
}
