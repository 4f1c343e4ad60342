// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.event.EditorMouseEvent (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public interface EditorMouseEvent {
    Editor getEditor();
}
