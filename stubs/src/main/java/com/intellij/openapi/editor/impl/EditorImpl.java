// Stand-in for the IDE's com.intellij.openapi.editor.impl.EditorImpl (not in the kotlin-compiler jar): an editor on a file.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class EditorImpl implements Editor {
    public abstract VirtualFile getVirtualFile();
}
