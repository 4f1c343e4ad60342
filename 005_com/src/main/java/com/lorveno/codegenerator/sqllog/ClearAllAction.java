/*
 * Toolbar action that empties the sql log editor and resets the sequence and parsed-line counters
 * in LogCounters to zero.
 */
package com.lorveno.codegenerator.sqllog;

import cn.com.evtevan.batslog.util.LogCounters;
import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;

public class ClearAllAction extends EdtAction {
    private EditorTextField editorField;


    public ClearAllAction(EditorTextField editorField) {
        super("Clear All","Clear all sql",AllIcons.Actions.GC);
        this.editorField = editorField;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        this.editorField.setText("");
        // These counters are static, so resetting them affects every reader of LogCounters, not
        // just this editor.
        LogCounters.sqlSequence = 0;
        LogCounters.parsedLines = 0;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The action stays enabled and visible even when the editor is already empty.
        e.getPresentation().setEnabledAndVisible(true);
    }
}
