/*
 * An IntelliJ editor text field bound to a document, project and file type, whose editor is built
 * with its vertical scrollbar turned on.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

class ScrollableEditorField extends EditorTextField {
	final QueryPreviewDialog dialog;

	ScrollableEditorField(QueryPreviewDialog dialog, Document document, Project project, FileType fileType) {
		super(document, project, fileType);
		this.dialog = dialog;
	}

	@Override
	protected EditorEx createEditor() {
		// The base class builds and configures the editor first, so its default setup is kept and
		// only the scrollbar setting is added on top.
		EditorEx editor = super.createEditor();
		editor.setVerticalScrollbarVisible(true);
		return editor;
	}
}
