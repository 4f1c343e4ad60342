// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplateManager (not in the kotlin-compiler jar):
// it holds no templates.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager();

    public static FileTemplateManager getInstance() {
        return INSTANCE;
    }

    public static FileTemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    public FileTemplate[] getTemplates(String category) {
        return new FileTemplate[0];
    }

    public Properties getDefaultProperties() {
        return new Properties();
    }

    public FileTemplate getJ2eeTemplate(@NotNull String templateName) {
        throw new IllegalStateException("Template not found: " + templateName);
    }

    public static final com.intellij.openapi.util.Key<java.util.Properties> DEFAULT_TEMPLATE_PROPERTIES = com.intellij.openapi.util.Key.create("DEFAULT_TEMPLATE_PROPERTIES");
}
