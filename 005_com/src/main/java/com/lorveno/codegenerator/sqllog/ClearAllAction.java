package com.lorveno.codegenerator.sqllog;

import cn.com.evtevan.batslog.console.ConsoleCounters;
import com.lorveno.codegenerator.action.BaseAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;

public class ClearAllAction extends BaseAction{
    private EditorTextField editorField;


    public ClearAllAction(EditorTextField editorField) {
        super("Clear All","Clear all sql",AllIcons.Actions.GC);
        this.editorField = editorField;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Clears the text and also resets the shared console counters, so counting starts again
        // from zero.
        this.editorField.setText("");
        ConsoleCounters.sqlCount = 0;
        ConsoleCounters.lineCount = 0;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Always enabled and visible, whatever the context.
        e.getPresentation().setEnabledAndVisible(true);
    }
}
