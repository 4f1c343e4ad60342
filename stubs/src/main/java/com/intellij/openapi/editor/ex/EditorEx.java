// Stand-in for the IDE's com.intellij.openapi.editor.ex.EditorEx (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
    void setVerticalScrollbarVisible(boolean b);
}
