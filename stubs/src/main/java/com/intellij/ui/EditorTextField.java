// Stand-in for the IDE's com.intellij.ui.EditorTextField (not in the kotlin-compiler jar).
package com.intellij.ui;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.JPanel;

public class EditorTextField extends JPanel {
    private final Document document;

    public EditorTextField(Document document, Project project, FileType fileType) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public Editor getEditor() {
        return null;
    }

    public String getText() {
        return document == null ? "" : document.getText();
    }

    public void setText(String text) {
        if (document != null) {
            document.setText(text);
        }
    }

    public CaretModel getCaretModel() {
        return null;
    }

    protected EditorEx createEditor() {
        return null;
    }

    public void setOneLineMode(boolean oneLineMode) {
    }
}
