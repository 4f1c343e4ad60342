// Stand-in for the IDE's com.intellij.ui.EditorTextField (not in the kotlin-compiler jar).
package com.intellij.ui;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;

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

    public void setPreferredWidth(int width) {
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    /** With no editor here, the field's document sends no change events: the listener is not kept. */
    public void addDocumentListener(DocumentListener listener) {
    }

    public EditorTextField(String text, Project project, FileType fileType) {
        this(new com.intellij.openapi.editor.impl.DocumentImpl(text), project, fileType);
    }
}
