/*
 * Editor text field built on a given document, project and file type, keeping a reference to its
 * owning preview dialog.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

class CodeEditorField extends EditorTextField {
    final PreviewDialog owner;

    CodeEditorField(PreviewDialog owner, Document document, Project project, FileType fileType) {
        super(document, project, fileType);
        this.owner = owner;
    }

    @Override
    protected EditorEx createEditor() {
        // Lets the base class build the editor first, then adjusts it: a visible vertical
        // scrollbar, four-column tabs and line numbers on every editor this field creates.
        EditorEx editorEx = super.createEditor();
        editorEx.setVerticalScrollbarVisible(true);
        editorEx.getSettings().setTabSize(4);
        editorEx.getSettings().setLineNumbersShown(true);
        return editorEx;
    }
}
