/*
 * Provides the SQL text field the dialog swaps in each time the preview is refreshed. It shows a
 * vertical scrollbar like SqlEditorField and also keeps the owning dialog.
 */
package com.lorveno.codegenerator.dbconsole;

class SqlPreviewField extends com.intellij.ui.EditorTextField {
    @Override
    protected com.intellij.openapi.editor.ex.EditorEx createEditor() {
        final com.intellij.openapi.editor.ex.EditorEx editor = super.createEditor();
        editor.setVerticalScrollbarVisible(true);
        return editor;
    }

    SqlPreviewField(com.lorveno.codegenerator.dbconsole.QueryConsoleDialog dialog, com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project, com.intellij.openapi.fileTypes.FileType fileType) {
        super(document, project, fileType);
        this.dialog = dialog;
    }

    final QueryConsoleDialog dialog;
}
