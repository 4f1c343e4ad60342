/*
 * Settings toolbar action that opens a dialog titled Mybatis Log Setting, showing the
 * LogSettingView panel for the event's project and offering only a close button. update keeps the
 * action enabled and visible in every context.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import cn.com.evtevan.batslog.view.LogSettingView;

import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.DialogBuilder;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ConfigAction extends EdtAction {

    public ConfigAction(JPanel panel) {
        super("Config", "Config", AllIcons.General.Settings);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        DialogBuilder dlg = new DialogBuilder(e.getProject());
        dlg.setTitle("Mybatis Log Setting");
        // A new LogSettingView is built on each click, so the dialog shows the settings as they
        // are loaded at that moment.
        dlg.setCenterPanel(new LogSettingView(e.getProject()).getMainPanel());
        dlg.addCloseButton();
        dlg.show();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(true);
    }
}
