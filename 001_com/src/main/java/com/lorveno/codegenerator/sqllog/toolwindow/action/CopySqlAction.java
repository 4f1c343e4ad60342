/*
 * Copies the SQL block around the caret, as cut out by ExecuteSqlAction.extractSqlBlock, to the
 * clipboard and shows it in a popup. The block includes its leading comment header when it has
 * one. update hides the action only when the whole editor text is blank, not when the block under
 * the caret is.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.EditorTextField;

import java.awt.datatransfer.StringSelection;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CopySqlAction extends EdtAction {

    private EditorTextField editor;

    public CopySqlAction(EditorTextField editor) {
        super("Copy Sql");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // Reusing extractSqlBlock keeps copy and execute working on the same block boundaries.
        String sql = ExecuteSqlAction.extractSqlBlock(editor);
        CopyPasteManager.getInstance().setContents(new StringSelection(sql));
        JBPopupFactory.getInstance().createMessage("Copyed text:" + sql)
                .showInFocusCenter();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        String text = editor.getText();
        if (StringUtils.isBlank(text)) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }
    }
}
