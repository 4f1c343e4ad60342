// Stand-in for the IDE's com.intellij.codeInsight.generation.actions.BaseGenerateAction (not in the kotlin-compiler
// jar): a Generate-menu action that hands the event's project, editor and file to its handler.
package com.intellij.codeInsight.generation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class BaseGenerateAction extends AnAction {
    private final CodeInsightActionHandler handler;

    protected BaseGenerateAction(CodeInsightActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (project != null && editor != null && file != null) {
            handler.invoke(project, editor, file);
        }
    }
}
