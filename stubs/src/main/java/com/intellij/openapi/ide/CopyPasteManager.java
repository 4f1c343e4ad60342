// Stand-in for the IDE's com.intellij.openapi.ide.CopyPasteManager (not in the kotlin-compiler jar).
package com.intellij.openapi.ide;

import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();

    private Transferable contents;

    public static CopyPasteManager getInstance() {
        return INSTANCE;
    }

    public void setContents(Transferable content) {
        this.contents = content;
    }

    public Transferable getContents() {
        return contents;
    }
}
