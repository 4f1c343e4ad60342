/*
 * An EditorTextField for a ConfigPanel whose editor shows a vertical scrollbar, set each time the
 * field creates an editor.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

class ScrollableEditorTextField extends EditorTextField {
    final /* synthetic */ ConfigPanel this$0;

    ScrollableEditorTextField(ConfigPanel configPanel, Document document, Project project, FileType fileType) {
        super(document, project, fileType);
        this.this$0 = configPanel;
    }

    @Override
    protected EditorEx createEditor() {
        // The base class builds the editor first, and the scrollbar flag is set on that instance
        // before it is returned.
        EditorEx editor = super.createEditor();
        editor.setVerticalScrollbarVisible(true);
        return editor;
    }
}
