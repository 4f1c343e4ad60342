/*
 * A context-menu action labelled Copy Sql. It copies the comment-delimited block around the caret,
 * found by CopySqlAction.getSqlAroundCaret, to the system clipboard and shows the copied text in a
 * popup message centred on the focused component. It is visible and enabled only while the editor
 * holds non-blank text.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.action.AbstractSqlAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.EditorTextField;

import java.awt.datatransfer.StringSelection;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class RunSqlAction extends AbstractSqlAction{

    private EditorTextField sqlEditor;

    public RunSqlAction(EditorTextField editor) {
        // Only a text label is passed; no description or icon.
        super("Copy Sql");
        this.sqlEditor = editor;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String sqlAroundCaret = CopySqlAction.getSqlAroundCaret(sqlEditor);
        CopyPasteManager.getInstance().setContents(new StringSelection(sqlAroundCaret));
        JBPopupFactory.getInstance().createMessage("Copyed text:" + sqlAroundCaret).showInFocusCenter();
    }


    @Override
    public void update(@NotNull AnActionEvent e) {
        if (StringUtils.isBlank(sqlEditor.getText())) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }
    }
}
