// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.TemplateManager (not in the kotlin-compiler jar):
// runs live templates in an editor; the stand-in host has no template engine, so nothing is started.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    public void startTemplate(Editor editor, Template template) {
    }
}
