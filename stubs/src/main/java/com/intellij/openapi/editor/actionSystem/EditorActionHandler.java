// Stand-in for the IDE's com.intellij.openapi.editor.actionSystem.EditorActionHandler (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public abstract class EditorActionHandler {
    /**
     * This does nothing here; the IDE's handler acts on the editor.
     */
    public void execute(Editor editor, Caret caret, DataContext dataContext) {
    }
}
