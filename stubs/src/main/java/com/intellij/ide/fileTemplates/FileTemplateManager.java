// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplateManager (not in the kotlin-compiler jar):
// it holds no templates.
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

public class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager();

    public static FileTemplateManager getInstance() {
        return INSTANCE;
    }

    public FileTemplate getJ2eeTemplate(@NotNull String templateName) {
        throw new IllegalStateException("Template not found: " + templateName);
    }
}
