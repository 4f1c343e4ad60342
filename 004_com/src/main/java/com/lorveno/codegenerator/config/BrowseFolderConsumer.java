/*
 * Callback that BrowseFolderListener hands to FileChooser; it writes the chosen folder's path into
 * the owning form's folder field.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

class BrowseFolderConsumer implements Consumer<List<VirtualFile>> {
    final BrowseFolderListener listener;

    BrowseFolderConsumer(BrowseFolderListener browseFolderListener) {
        this.listener = browseFolderListener;
    }

    @Override
    public void consume(List<VirtualFile> list) {
        // Only element 0 is read, since the single-folder descriptor allows one selection.
        OutputFolderForm.getFolderField(this.listener.owner).setText(list.get(0).getPath());
    }
}
