// Stand-in for the IDE's com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction (not in the
// kotlin-compiler jar): moves the editor's caret to the end of its text and scrolls there.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import org.jetbrains.annotations.NotNull;

public class ScrollToTheEndToolbarAction extends AnAction {
    private final Editor editor;

    public ScrollToTheEndToolbarAction(Editor editor) {
        super("Scroll to the End");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (editor != null) {
            editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
            editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        }
    }
}
