/*
 * Toolbar action that reformats the sql in the given editor field with the project's code style,
 * running as a write command.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;

public class ReformatAction extends EdtAction {

    private EditorTextField editorField;


    public ReformatAction(EditorTextField editorField) {
        super("Reformat");
        this.editorField = editorField;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Document document = editorField.getDocument();
        final Project project = e.getProject();
        // Reformatting works on the PSI file behind the editor's document, and its edits reach the
        // document and so the editor.
        final PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        // A write command is required because reformat changes PSI; it also records the change as
        // one undoable step.
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                CodeStyleManager.getInstance(project).reformat(psiFile);
            }
        });
    }
}
