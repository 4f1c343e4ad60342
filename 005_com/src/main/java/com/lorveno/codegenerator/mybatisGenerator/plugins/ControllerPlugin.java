/*
 * Generates one Spring-style controller source per table while MyBatis Generator builds the mapper
 * interface. Every input comes from the plugin's properties plus the introspected table. The file
 * path is worked out first and the step stops if that file exists. Otherwise a variable map is
 * filled, rendered with TemplateEngine through template(), and written with GeneratedFileWriter.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.util.GeneratedFileWriter;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.StringUtility;

/**
 * Writes the table's controller, &lt;model&gt;Controller in controllerPackage under controllerPath,
 * rendered from templateString (the project's controller template, else templates/myController.vm)
 * with the variables the controller template dialog lists. A controller file that already exists is
 * kept.
 */
public class ControllerPlugin extends PluginAdapter {

    /**
     * The plugin needs no checks, so it is never left out of the run.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * Always returns true, so the mapper interface is still written whether or not a controller
     * was made.
     */
    @Override
    public boolean clientGenerated(Interface interfaze, TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        String modelName = properties.getProperty("javaModelName");
        String controllerPackage = properties.getProperty("controllerPackage");
        String controllerName = modelName + "Controller";
        // For example, controllerPath "C:\p\src", package "com.a.web" and model "User" give
        // "C:/p/src/com/a/web/UserController.java". Backslashes become '/' before ".java" is
        // added.
        File file = new File((properties.getProperty("controllerPath") + "/" + controllerPackage.replace(".", "/")
                + "/" + controllerName).replace("\\", "/") + ".java");
        // This check keeps a controller the user has edited from being overwritten on later runs.
        if (file.exists()) {
            return true;
        }
        boolean serviceInterface = StringUtility.isTrue(properties.getProperty("generateServiceInterface"));
        Map<String, Object> map = new HashMap<>();
        map.put("tableName", introspectedTable.getFullyQualifiedTable().getIntrospectedTableName());
        map.put("entityPackageName", properties.getProperty("javaModelPackage"));
        map.put("entityClassName", modelName);
        map.put("mapperPackageName", properties.getProperty("mapperPackage"));
        map.put("mapperClassName", properties.getProperty("mapperClassName"));
        map.put("controllerPackage", controllerPackage);
        map.put("servicePackageName", properties.getProperty("servicePackage"));
        map.put("serviceInterfacePackage", properties.getProperty("serviceInterfacePackage"));
        // With a service interface, "User" gives UserServiceImpl and UserService. Without one, it
        // gives only UserService, and serviceInterfaceClassName is absent from the map.
        if (serviceInterface) {
            map.put("serviceClassName", modelName + "ServiceImpl");
            map.put("serviceInterfaceClassName", modelName + "Service");
        } else {
            map.put("serviceClassName", modelName + "Service");
        }
        // A null remark becomes "", so the template never receives a null tableRemark.
        map.put("tableRemark", introspectedTable.getRemarks() == null ? "" : introspectedTable.getRemarks());
        map.put("myDate", new Date());
        // The template formats myDate itself with this yyyy-MM-dd formatter.
        map.put("simpleDateFormat", new SimpleDateFormat("yyyy-MM-dd"));
        String content = TemplateEngine.render(template(), map);
        GeneratedFileWriter.write(file.getPath(), Lists.newArrayList(content), controllerName);
        return true;
    }

    /**
     * A non-blank templateString wins. Otherwise the bundled resource is read as UTF-8. If that
     * resource is missing or unreadable, an IllegalStateException is thrown out of
     * clientGenerated.
     */
    private String template() {
        String template = properties.getProperty("templateString");
        if (StringUtils.isNotBlank(template)) {
            return template;
        }
        try (InputStream in = ControllerPlugin.class.getClassLoader().getResourceAsStream("templates/myController.vm")) {
            if (in == null) {
                throw new IllegalStateException("default controller template not found");
            }
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("default controller template not readable", e);
        }
    }
}
