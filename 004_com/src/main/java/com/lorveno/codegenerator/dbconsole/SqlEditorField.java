/*
 * Provides the SQL text field used for the dialog's first preview editor. Its editor always shows
 * a vertical scrollbar so long SQL can be scrolled, and it keeps a reference to the owning dialog.
 */
package com.lorveno.codegenerator.dbconsole;

import com.intellij.openapi.editor.ex.EditorEx;

class SqlEditorField extends com.intellij.ui.EditorTextField {
    /**
     * override this method to show vertical scrollbar.
     */
    @Override
    protected EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        editor.setVerticalScrollbarVisible(true);
        return editor;
    }

    /**
     * The document passed in comes from the dialog's in-memory SQL file.
     */
    SqlEditorField(com.lorveno.codegenerator.dbconsole.QueryConsoleDialog dialog, com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project, com.intellij.openapi.fileTypes.FileType fileType) {
        super(document, project, fileType);
        this.dialog = dialog;
    }

    final com.lorveno.codegenerator.dbconsole.QueryConsoleDialog dialog;
}
