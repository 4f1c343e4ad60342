// Stand-in for the IDE's com.intellij.openapi.fileEditor.impl.EditorWindow (not in the kotlin-compiler jar).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.vfs.VirtualFile;

public class EditorWindow {
    public static final DataKey<EditorWindow> DATA_KEY = DataKey.create("editorWindow");

    public EditorWindow[] findSiblings() {
        return new EditorWindow[0];
    }

    /**
     * Closes nothing here, unlike the IDE's editor window.
     */
    public void closeFile(VirtualFile file, boolean disposeIfNeeded, boolean transferFocus) {
    }
}
