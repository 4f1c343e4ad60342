/*
 * Shows content in a project-modal dialog, inside an editor backed by an in-memory PSI file of the
 * given name and file type, so the text is highlighted as that type. The constructor stores its
 * arguments before initComponents, because createPreviewField reads them to build the file.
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

public class PreviewDialog extends DialogWrapper {
    public JPanel mainPanel;
    public EditorTextField previewField;
    private Project project;
    private String fileName;
    private String text;
    private FileType fileType;

    public PreviewDialog(Project project, String fileName, final String content, FileType fileType) {
        // IdeModalityType.PROJECT blocks only this project's windows.
        super(project, true, IdeModalityType.PROJECT);
        this.project = project;
        this.fileName = fileName;
        this.text = content;
        this.fileType = fileType;
        this.initComponents();
        this.previewField.setText(content);
        this.setTitle("Preview");
        this.init();
    }

    private void createPreviewField() {
        final String content = text;
        String child = content;

        final PsiFile psiFile = PsiFileFactory.getInstance(project)
                .createFileFromText(this.fileName, this.fileType, child);
        Document document = PsiDocumentManager.getInstance(project)
                .getDocument(psiFile);
        // Backing the field with the PSI file's document lets the file type drive highlighting;
        // the override adds a vertical scrollbar.
        previewField = new EditorTextField(document, project, this.fileType) {
            @Override
            protected EditorEx createEditor() {
                EditorEx editorEx = super.createEditor();
                editorEx.setVerticalScrollbarVisible(true);
                return editorEx;
            }
        };
        // Multi-line with autoscroll so long previews can be read.
        previewField.setOneLineMode(false);
        previewField.setAutoscrolls(true);
    }

    private void initComponents() {
        createPreviewField();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(previewField, BorderLayout.CENTER);
    }

    public JComponent getPanel() {
        return mainPanel;
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return this.mainPanel;
    }

}
