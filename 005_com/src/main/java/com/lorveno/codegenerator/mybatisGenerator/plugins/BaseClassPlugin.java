/*
 * Acts as a MyBatis Generator plugin that makes generated mapper interfaces and model classes
 * extend configured base types. setProperties reads two comma-separated lists from the plugin
 * properties, so it must run before generation callbacks for the lists to be non-empty. A "<T>"
 * placeholder in an entry is replaced by the table's base record type. When a project is available
 * through ProjectHolder, fields already declared in the model's base class, and methods mapped to
 * those fields, are removed from the generated model.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.mapper.NameConverter;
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
    /**
     * modelSuperClass: 指定实体类的基类；若有多个基类用逗号分隔
     */
    public static final String MODEL_SUPER_CLASS_KEY = "modelSuperClass";

    /**
     * mapperSuperClass: 指定Mapper的基类；若有多个基类用逗号分隔
     */
    public static final String MAPPER_SUPER_CLASS_KEY = "mapperSuperClass";

    /**
     * 如：类似com.custom.BaseModel<T>
     */
    private List<String> modelSuperClasses = Lists.newArrayList();
    /**
     * Mapper base types in the order configured; both lists stay empty when the matching property
     * is absent or blank.
     */
    private List<String> mapperSuperClasses = Lists.newArrayList();

    public BaseClassPlugin() {
    }

    /**
     * Accepts every configuration.
     */
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // Each entry becomes a super interface, so several base mappers can be combined.
        for (String mapperSuperClass : mapperSuperClasses) {
            // 支持泛型类与不带泛型的类
            if (mapperSuperClass.endsWith("<T>")) {
                // The import uses the raw type without the placeholder. For example,
                // "com.custom.BaseMapper<T>" with record type com.x.User imports
                // com.custom.BaseMapper and extends com.custom.BaseMapper<com.x.User>.
                String mapperSuperClassFqcn = mapperSuperClass.replace("<T>", "");
                interfaze.addImportedType(new FullyQualifiedJavaType(mapperSuperClassFqcn));
            } else {
                interfaze.addImportedType(new FullyQualifiedJavaType(mapperSuperClass));
            }
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperSuperClass.replace("<T>", "<" + introspectedTable.getBaseRecordType() + ">")));
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable);
    }

    @Override
    public boolean modelBaseRecordClassGenerated(final TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        // A class has one superclass, so each entry replaces the previous one and the last
        // configured entry ends up as the superclass.
        for (String modelSuperClass : modelSuperClasses) {
            // 支持泛型类与不带泛型的类
            topLevelClass.addImportedType(new FullyQualifiedJavaType(modelSuperClass));
            topLevelClass.setSuperClass(new FullyQualifiedJavaType(modelSuperClass.replace("<T>", "<" + introspectedTable.getBaseRecordType() + ">")));
        }
        // The project comes from a thread-local; without one, no base-class lookup happens and
        // generated fields stay as they are.
        final Project project = ProjectHolder.threadLocalProject.get();
        if (project != null) {
            // 移除基类中已有的字段及其对应方法
            for (final String compile : modelSuperClasses.subList(Math.max(0, modelSuperClasses.size() - 1), modelSuperClasses.size())) {
                // Generic arguments are stripped before the lookup, because findClass expects a
                // plain qualified name.
                String className = compile;
                if (className.contains("<") && className.contains(">")) {
                    className = className.substring(0, className.indexOf("<"));
                }
                PsiClass superClass = JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.allScope(project));
                if (superClass != null) {
                    // getAllFields includes inherited fields, so fields from the whole base
                    // hierarchy are removed. Methods are removed when NameConverter.toFieldName of
                    // their name matches one of those fields.
                    Set<String> superfields = Arrays.stream(superClass.getAllFields()).map(PsiField::getName).collect(Collectors.toSet());
                    topLevelClass.getFields().removeIf(p -> superfields.contains(p.getName()));
                    topLevelClass.getMethods().removeIf(p -> superfields.contains((NameConverter.toFieldName(p.getName()))));
                }
            }
        }
        return super.modelBaseRecordClassGenerated(topLevelClass, introspectedTable);
    }

    /**
     * Entries are split on commas and used as written, so spaces around commas remain part of the
     * type names.
     */
    @Override
    public void setProperties(Properties properties) {
        super.setProperties(properties);
        String strModel = this.properties.getProperty(MODEL_SUPER_CLASS_KEY);
        if (StringUtility.stringHasValue(strModel)) {
            modelSuperClasses = Arrays.stream(strModel.split(",")).collect(Collectors.toList());
        }
        String strMapper = this.properties.getProperty(MAPPER_SUPER_CLASS_KEY);
        if (StringUtility.stringHasValue(strMapper)) {
            mapperSuperClasses = Arrays.stream(strMapper.split(",")).collect(Collectors.toList());
        }
    }
}
