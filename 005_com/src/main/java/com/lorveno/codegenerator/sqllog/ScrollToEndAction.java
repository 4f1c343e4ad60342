/*
 * A toolbar action that scrolls the wrapped editor field to the end of its text.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;

public class ScrollToEndAction extends EdtAction {

    private EditorTextField sqlEditor;

    public ScrollToEndAction(EditorTextField field) {
        super("Scroll To End", "Scroll To End", AllIcons.RunConfigurations.Scroll_down);
        this.sqlEditor = field;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        EditorUtil.scrollToTheEnd(sqlEditor.getEditor());
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Always visible and enabled, whether or not the editor has text, unlike the other actions
        // in this package that check the editor's content.
        e.getPresentation().setEnabledAndVisible(true);
    }

}
