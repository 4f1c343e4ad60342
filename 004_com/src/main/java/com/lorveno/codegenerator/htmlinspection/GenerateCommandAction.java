/*
 * Wraps one call to CreateFieldQuickFix.doInsertField in an IntelliJ write command, so the field
 * insertion runs with write access as a single undoable command. The constructor only stores the
 * arguments, and run later passes them through unchanged.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

class GenerateCommandAction extends WriteCommandAction {

    final Project project;
    final Editor editor;
    final PsiFile file;
    final String path;
    final CreateFieldQuickFix generator;

    /**
     * commandProject and files go to the WriteCommandAction base, while project is stored
     * separately and is the one handed to doInsertField.
     */
    GenerateCommandAction(CreateFieldQuickFix generator, Project commandProject, PsiFile[] files, Project project, Editor editor, PsiFile file, String path) {
        super(commandProject, files);
        this.generator = generator;
        this.project = project;
        this.editor = editor;
        this.file = file;
        this.path = path;
    }

    @Override
    protected void run(@NotNull Result result) throws Throwable {
        CreateFieldQuickFix.doInsertField(generator, project, editor, file, path);
    }

    @Override
    protected boolean isGlobalUndoAction() {
        // Returning true registers the command as a global undo action, so it can be undone from
        // outside the editor it ran in.
        return true;
    }

}
