/*
 * Project-modal dialog that shows a text in an editor highlighted for a given file type. The
 * constructor stores its arguments before initComponents, because initEditorField builds an
 * in-memory PSI file from fileName, fileType and text. It then wraps that file's document in a
 * multi-line EditorTextField. init() comes last so DialogWrapper takes the finished mainPanel as
 * its center.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.EditorTextField;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class TemplatePreviewDialog extends DialogWrapper {
    public JPanel mainPanel;
    public EditorTextField editorField;
    private Project project;
    private String fileName;
    private String text;
    private FileType fileType;
    public TemplatePreviewDialog(Project project, String fileName, String s, FileType type){
        // PROJECT modality blocks only this project's window while the dialog is open.
        super(project, true, IdeModalityType.PROJECT);
        this.project = project;
        this.fileName = fileName;
        this.text = s;
        this.fileType = type;
        initComponents();
        editorField.setText(s);
        setTitle("Preview");
        init();
    }

    private void initEditorField() {
        String mapperText = text;
        // The editor works on this PSI file's document, so highlighting follows fileType rather
        // than plain text.
        PsiFile mapperFile = PsiFileFactory.getInstance(project)
                .createFileFromText(fileName, fileType, mapperText);
        Document document = PsiDocumentManager.getInstance(project).getDocument(mapperFile);
        editorField = new EditorTextField(document,
                project, fileType) {
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                editor.setVerticalScrollbarVisible(true);
                return editor;
            }
        };
        // EditorTextField is single-line by default, which would squeeze a multi-line template
        // onto one line.
        editorField.setOneLineMode(false);
        editorField.setAutoscrolls(true);
    }


    private void initComponents() {
        initEditorField();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(editorField, BorderLayout.CENTER);
    }

    public JComponent getRootPanel() {
        return mainPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }
}
