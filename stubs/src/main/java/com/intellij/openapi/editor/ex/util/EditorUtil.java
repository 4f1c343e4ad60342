// Stand-in for the IDE's com.intellij.openapi.editor.ex.util.EditorUtil (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Editor;

public final class EditorUtil {
    private EditorUtil() {
    }

    /**
     * Scrolls nothing in this stub; the IDE's moves the view to the text's end.
     */
    public static void scrollToTheEnd(Editor editor, boolean preferVerticalScroll) {
    }

    public static void scrollToTheEnd(Editor editor) {
    }
}
