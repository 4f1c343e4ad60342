/*
 * Makes generated mappers and models extend configured base types, read from two plugin
 * properties. setProperties splits each property at top-level commas into a list. clientGenerated
 * adds each mapper entry as a super interface. modelBaseRecordClassGenerated sets the model super
 * class and, when ProjectHolder supplies an IntelliJ project, removes fields and methods the super
 * class already has. A "<T>" in an entry is replaced by the table's base record type.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.completion2.BeanNames;
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

public class BaseClassPlugin extends PluginAdapter {


    public static final String modelSuperClassKey = "modelSuperClass";

    public static final String mapperSuperClassKey = "mapperSuperClass";


    /**
     * Both lists stay empty unless setProperties finds a nonblank value; while a list is empty,
     * the matching hook adds nothing.
     */
    private List<String> modelSuperClasses = Lists.newArrayList();

    private List<String> mapperSuperClasses = Lists.newArrayList();

    @Override
    public boolean validate(List<String> list) {
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Example: "com.x.BaseMapper<T>" with record type "com.y.User" imports com.x.BaseMapper
        // and adds the super interface com.x.BaseMapper<com.y.User>. An entry without "<T>" is
        // imported and extended as written.
        for (String mapperSuperClasse : mapperSuperClasses) {
            if (mapperSuperClasse.endsWith("<T>")) {
                String rawType = mapperSuperClasse.replace("<T>", "");
                interfaze.addImportedType(new FullyQualifiedJavaType(rawType));
            } else {
                interfaze.addImportedType(new FullyQualifiedJavaType(mapperSuperClasse));
            }
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperSuperClasse.replace("<T>", "<" + introspectedTable.getBaseRecordType() + ">")));
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Each setSuperClass call replaces the previous one, so with several entries the last one
        // stays. That is why only the last entry is looked up below.
        for (String modelSuperClasse : modelSuperClasses) {
            topLevelClass.addImportedType(new FullyQualifiedJavaType(modelSuperClasse));
            topLevelClass.setSuperClass(new FullyQualifiedJavaType(modelSuperClasse.replace("<T>", "<" + introspectedTable.getBaseRecordType() + ">")));
        }
        Project nowProject = ProjectHolder.currentProject.get();
        if (nowProject != null) {
            // subList picks just the last entry. Math.max keeps the range at 0..0 for an empty
            // list, so then no lookup happens.
            for (String qualifiedName : modelSuperClasses.subList(Math.max(0, modelSuperClasses.size() - 1), modelSuperClasses.size())) {
                // Type arguments are cut off for the class lookup, so "a.B<T>" is searched as
                // "a.B".
                if (qualifiedName.contains("<") && qualifiedName.contains(">")) {
                    qualifiedName = qualifiedName.substring(0, qualifiedName.indexOf("<"));
                }
                // allScope searches the project's own sources together with its libraries.
                PsiClass psiClass = JavaPsiFacade.getInstance(nowProject)
                                .findClass(qualifiedName, GlobalSearchScope.allScope(nowProject));
                if (psiClass != null) {
                   // drop fields and accessors already inherited from the super class
                   Set<String> set = Arrays.stream(psiClass.getAllFields()).map(PsiField::getName).collect(Collectors.toSet());
                   topLevelClass.getFields().removeIf(field-> set.contains(field.getName()));
                    // Accessors are matched by the property name BeanNames derives from the method
                    // name. That name is compared with the field names from getAllFields, which
                    // include fields the super class inherits.
                    topLevelClass.getMethods().removeIf(method-> set.contains(BeanNames.toPropertyName(method.getName())));
                }
            }

        }
        return super.modelBaseRecordClassGenerated(topLevelClass, introspectedTable);
    }

    @Override
    public void setProperties(Properties properties) {
        // super.setProperties must run first, because it fills this.properties, which the next
        // lines read.
        super.setProperties(properties);
        String modelSuperClassValue = this.properties.getProperty(modelSuperClassKey);
        if (StringUtility.stringHasValue(modelSuperClassValue)) {
             this.modelSuperClasses = splitTopLevelCommas(modelSuperClassValue);
        }
        String mapperSuperClassValue = this.properties.getProperty(mapperSuperClassKey);
        if (StringUtility.stringHasValue(mapperSuperClassValue)) {
             this.mapperSuperClasses = splitTopLevelCommas(mapperSuperClassValue);
        }
    }

    /**
     * Splits on commas outside angle brackets and trims each piece, so "a.B<T>, c.D<x.Y,z.W>"
     * gives ["a.B<T>", "c.D<x.Y,z.W>"]. Null or blank input gives an empty list. A comma at the
     * very end adds no entry, but two adjacent commas add an empty string.
     */
    public static List<String> splitTopLevelCommas(String input) {
        List<String> result = Lists.newArrayList();
        if (!StringUtility.stringHasValue(input)) {
            return result;
        }
        int angleBracketDepth = 0;
        StringBuilder current = new StringBuilder();

        for (char c : input.toCharArray()) {
            if (c == '<') {
                angleBracketDepth++;
            } else if (c == '>') {
                angleBracketDepth--;
            }

            if (c == ',' && angleBracketDepth == 0) {
                result.add(current.toString().trim());
                current.setLength(0); // 清空
            } else {
                current.append(c);
            }
        }

        // 加上最后一组
        if (current.length() > 0) {
            result.add(current.toString().trim());
        }

        return result;
    }

}
