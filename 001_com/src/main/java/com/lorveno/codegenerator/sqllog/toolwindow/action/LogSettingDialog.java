/*
 * DialogWrapper that shows the LogSettingView panel for a possibly null project as its centre
 * content; the OK and default-action overrides only call through to DialogWrapper.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import cn.com.evtevan.batslog.view.LogSettingView;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class LogSettingDialog extends DialogWrapper {

    @Nullable
    private final Project project;

    protected LogSettingDialog(@Nullable Project project, boolean canBeParent) {
        super(project, canBeParent);
        this.project = project;
        // init must run after the project field is assigned, because it calls createCenterPanel,
        // which reads that field.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // A new settings view is built each time the dialog creates its centre panel.
        return new LogSettingView(project).getMainPanel();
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
