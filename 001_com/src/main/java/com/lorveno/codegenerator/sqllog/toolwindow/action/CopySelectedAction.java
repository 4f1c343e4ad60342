/*
 * Editor action that copies exactly the current caret's selection to the system clipboard and
 * shows a popup echoing the copied text. update works out the same selection on each refresh and
 * hides the action when it is empty or only whitespace, so actionPerformed normally runs with
 * non-blank text.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.EditorTextField;

import java.awt.datatransfer.StringSelection;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CopySelectedAction extends AnAction {

    private EditorTextField editor;

    public CopySelectedAction(EditorTextField editor) {
        super("Copy Selected");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Caret currentCaret = editor.getCaretModel().getCurrentCaret();
        int selectionStart = currentCaret.getSelectionStart();
        int selectionEnd = currentCaret.getSelectionEnd();
        // The selection offsets index into the editor text; with no selection, start equals end
        // and the result is an empty string.
        String substring = editor.getText().substring(selectionStart, selectionEnd);
        CopyPasteManager.getInstance().setContents(new StringSelection(substring));
        // The popup is centred on the focused component and repeats the whole copied text.
        JBPopupFactory.getInstance().createMessage("Copyed text:" + substring)
                .showInFocusCenter();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Caret currentCaret = editor.getCaretModel().getCurrentCaret();
        int selectionStart = currentCaret.getSelectionStart();
        int selectionEnd = currentCaret.getSelectionEnd();
        String substring = editor.getText().substring(selectionStart, selectionEnd);
        // isBlank treats empty and whitespace-only text alike, so a selection of only spaces or
        // newlines also hides the action.
        if (StringUtils.isBlank(substring)) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }
    }
}
