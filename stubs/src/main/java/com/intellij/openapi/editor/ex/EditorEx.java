// Stand-in for the IDE's com.intellij.openapi.editor.ex.EditorEx (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.EditorPopupHandler;

public interface EditorEx extends Editor {
    void setVerticalScrollbarVisible(boolean b);

    void setFontSize(int fontSize);

    void setHorizontalScrollbarVisible(boolean b);

    void setCaretEnabled(boolean enabled);

    void setCaretVisible(boolean visible);

    void installPopupHandler(EditorPopupHandler popupHandler);

    /**
     * Ignores the highlighter, unlike the IDE's editors, which install it.
     */
    default void setHighlighter(com.intellij.openapi.editor.highlighter.EditorHighlighter highlighter) {
    }

    default void setOneLineMode(boolean oneLineMode) {
    }
}
