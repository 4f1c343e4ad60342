package com.lorveno.codegenerator.mybatisGenerator.extension;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

/**
 * The plugin's extension point for the editor in which a template is edited (a template language plugin can give one
 * that highlights the template); without one the template dialogs use a plain-text editor.
 */
public interface TemplateEditorProvider {
    /**
     * The name under which template editor implementations are registered.
     */
    ExtensionPointName<TemplateEditorProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("com.lorveno.codegenerator.templateEditorProvider");

    /**
     * Gives the editor field a template dialog of this project uses.
     */
    EditorTextField createEditorField(Project project);
}
