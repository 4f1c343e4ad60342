// Stand-in for the IDE's com.intellij.openapi.ide.CopyPasteManager (not in the kotlin-compiler jar): the IDE's
// clipboard; the text put on it is printed.
package com.intellij.openapi.ide;

import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();

    private Transferable contents;

    public static CopyPasteManager getInstance() {
        return INSTANCE;
    }

    public void setContents(Transferable content) {
        // Kept in this object, not put on the system clipboard as in the IDE.
        this.contents = content;
        if (content == null) {
            return;
        }
        try {
            standin.host.StandInUser.shows("clipboard", null, String.valueOf(content.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor)));
        } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
            standin.host.StandInUser.shows("clipboard", null, content.toString());
        }
    }

    public Transferable getContents() {
        return contents;
    }
}
