/*
 * Finds and renders the service code templates. The source is chosen in this order: a path from
 * the caller's map, then the path stored in the project profile, then the default template bundled
 * on the classpath. syncTemplateFiles copies the default templates into a folder in the project
 * and returns their paths by key, and saveTemplatePaths merges such a map into the profile.
 * Template types and their keys come from ServiceTemplateType.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import kotlin.text.Charsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class ServiceTemplateManager {

    /**
     * Resolved against the project base path in getTemplateDir.
     */
    private static final String TEMPLATE_DIR_NAME = ".mybatis-code-helper/templates";

    private ServiceTemplateManager() {
    }

    public static String renderTemplate(Project project, ServiceTemplateType type, Map<String, Object> env) {
        return renderTemplate(project, type, env, null);
    }

    /**
     * A blank entry in the map falls back to the profile path. A path that does not point to an
     * existing regular file falls back to the bundled default.
     */
    public static String renderTemplate(Project project, ServiceTemplateType type, Map<String, Object> env, Map<String, String> templatePathMap) {
        String templatePath = "";
        if (templatePathMap != null) {
            templatePath = templatePathMap.get(type.getKey());
        }
        if (StringUtils.isBlank(templatePath)) {
            templatePath = getTemplatePath(project, type);
        }
        if (StringUtils.isNotBlank(templatePath)) {
            File templateFile = new File(templatePath);
            if (templateFile.exists() && templateFile.isFile()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(templateFile);
                    String template;
                    try {
                        template = IOUtils.toString(fileInputStream, Charsets.UTF_8);
                    } finally {
                        fileInputStream.close();
                    }
                    return renderTemplateContent(templateFile.getName(), template, env);
                } catch (IOException e) {
                    throw new RuntimeException("read service template file catch exception: " + templatePath, e);
                }
            }
        }
        String template = readDefaultTemplate(type);
        // The bundled default always has its CRLF line endings replaced with the engine's line
        // separator.
        return TemplateEngine.render(template, env).replace("\r\n", TemplateEngine.lineSeparator);
    }

    /**
     * 渲染模板内容。根据文件名后缀选择引擎：
     * <ul>
     *     <li>.ftl — 使用 FreeMarker 引擎渲染</li>
     *     <li>其他 — 使用 TemplateEngine 渲染</li>
     * </ul>
     *
     * @param fileName     模板文件名，用于判断后缀
     * @param templateStr  模板内容字符串
     * @param env          渲染环境变量
     * @return 渲染结果
     */
    public static String renderTemplateContent(String fileName, String templateStr, Map<String, Object> env) {
        // Both branches call TemplateEngine.render. They differ only in that non-.ftl files also
        // have CRLF replaced with TemplateEngine.lineSeparator.
        if (fileName != null && fileName.endsWith(".ftl")) {
            return TemplateEngine.render(templateStr, env);
        }
        return TemplateEngine.render(templateStr, env).replace("\r\n", TemplateEngine.lineSeparator);
    }

    /**
     * 读取内置默认模板内容。
     *
     * @param type 模板类型
     * @return 默认模板内容
     */
    public static String readDefaultTemplate(ServiceTemplateType type) {
        try {
            // For example, SERVICE is loaded from "templates/mybatisGenerator/service.vm" on the
            // plugin's classpath.
            InputStream inputStream = ServiceTemplateManager.class.getClassLoader()
                    .getResourceAsStream("templates/" + type.getDefaultTemplatePath());
            if (inputStream == null) {
                throw new RuntimeException("default service template not found: " + type.getDefaultTemplatePath());
            }
            try {
                return IOUtils.toString(inputStream, Charsets.UTF_8);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("read default service template catch exception", e);
        }
    }

    public static Map<String, String> syncTemplateFiles(Project project, boolean overwrite) {
        File templateDir = getTemplateDir(project);
        // Fails only when the folder is missing and cannot be created.
        if (!templateDir.exists() && !templateDir.mkdirs()) {
            throw new RuntimeException("create template directory failed: " + templateDir.getAbsolutePath());
        }
        Map<String, String> paths = Maps.newHashMap();
        for (ServiceTemplateType type : ServiceTemplateType.copyValues()) {
            File file = new File(templateDir, type.getFileName());
            // Without overwrite, existing copies keep their edits and only missing files are
            // written.
            if (overwrite || !file.exists()) {
                writeFile(file, readDefaultTemplate(type));
            }
            // Each type gets a path, even if its file was not written. Backslashes become forward
            // slashes, so Windows paths look the same as others.
            paths.put(type.getKey(), file.getAbsolutePath().replace("\\", "/"));
        }
        return paths;
    }

    public static File getTemplateDir(Project project) {
        String basePath = project.getBasePath();
        if (StringUtils.isBlank(basePath)) {
            throw new RuntimeException("project base path is empty");
        }
        return new File(basePath, TEMPLATE_DIR_NAME);
    }

    public static String getTemplatePath(Project project, ServiceTemplateType type) {
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        Map<String, String> templatePaths = profile.getServiceTemplatePaths();
        if (templatePaths == null) {
            return "";
        }
        String path = templatePaths.get(type.getKey());
        // Returns "" instead of null so that renderTemplate's blank check falls through to the
        // default.
        return path == null ? "" : path;
    }

    public static void saveTemplatePaths(Project project, Map<String, String> templatePaths) {
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        if (profile.getServiceTemplatePaths() == null) {
            // Creates the map on first save. After that, new keys are added and existing keys are
            // replaced, while other keys stay as they were.
            profile.setServiceTemplatePaths(Maps.<String, String>newHashMap());
        }
        profile.getServiceTemplatePaths().putAll(templatePaths);
    }

    public static Map<String, String> getTemplatePaths(ProjectProfile profile) {
        Map<String, String> paths = profile.getServiceTemplatePaths();
        if (paths == null) {
            return Maps.<String, String>newHashMap();
        }
        // Returns a new map, so a caller that changes it does not change the profile.
        return Maps.<String, String>newHashMap(paths);
    }

    private static void writeFile(File file, String content) {
        try {
            File parent = file.getParentFile();
            // Creates any missing parent folders before writing; the content is always written as
            // UTF-8.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new RuntimeException("create template directory failed: " + parent.getAbsolutePath());
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                IOUtils.write(content, fileOutputStream, Charsets.UTF_8);
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("write service template catch exception: " + file.getAbsolutePath(), e);
        }
    }

}
