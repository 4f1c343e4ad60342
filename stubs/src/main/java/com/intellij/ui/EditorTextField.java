// Stand-in for the IDE's com.intellij.ui.EditorTextField (not in the kotlin-compiler jar): a panel holding an editor
// over its document (the stand-in host's editor), created on first use as the IDE creates it when the field is shown.
package com.intellij.ui;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class EditorTextField extends JPanel {
    private final Document document;
    private final Project project;
    private boolean oneLineMode = true;
    private EditorEx editor;

    /**
     * The file type is ignored here, whereas the IDE's field uses it to highlight the text.
     */
    public EditorTextField(Document document, Project project, FileType fileType) {
        super(new BorderLayout());
        this.document = document;
        this.project = project;
    }

    public Document getDocument() {
        return document;
    }

    /** The field's editor, created (by {@link #createEditor}) the first time it is asked for or laid out. */
    public Editor getEditor() {
        if (editor == null && document != null) {
            editor = createEditor();
            add(editor.getComponent(), BorderLayout.CENTER);
        }
        return editor;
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
        return getEditor().getCaretModel();
    }

    protected EditorEx createEditor() {
        EditorEx created = (EditorEx) EditorFactory.getInstance().createEditor(document, project);
        created.setOneLineMode(oneLineMode);
        return created;
    }

    public void setOneLineMode(boolean oneLineMode) {
        this.oneLineMode = oneLineMode;
        if (editor != null) {
            editor.setOneLineMode(oneLineMode);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        getEditor();
        return super.getPreferredSize();
    }

    public void setPreferredWidth(int width) {
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    public void addDocumentListener(DocumentListener listener) {
        if (document != null) {
            document.addDocumentListener(listener);
        }
    }

    public EditorTextField(String text, Project project, FileType fileType) {
        this(new com.intellij.openapi.editor.impl.DocumentImpl(text), project, fileType);
    }
}
