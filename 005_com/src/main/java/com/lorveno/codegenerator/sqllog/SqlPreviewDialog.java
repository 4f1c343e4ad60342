package com.lorveno.codegenerator.sqllog;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog whose center is a new LogToolWindowPanel (the SqlPreviewPanel it named) for the given, possibly null, project. The OK and
 * default-action overrides only delegate to DialogWrapper.
 */
public class SqlPreviewDialog extends DialogWrapper {


    @Nullable
    private final Project project;

    protected SqlPreviewDialog(@Nullable Project project, boolean canBeParent) {
        super(project, canBeParent);
        this.project = project;
        init();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        return new LogToolWindowPanel(project).getPanel();
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
    }
}
