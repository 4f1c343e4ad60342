/*
 * Takes a list of virtual files and writes the path of the first one into the column table panel's
 * virtualFilePaths field; the rest are ignored.
 */
package com.lorveno.codegenerator.table;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

class SelectedPathConsumer implements Consumer<List<VirtualFile>>{
    final PathPanel pathPanel;
    SelectedPathConsumer(PathPanel pathPanel) {
        this.pathPanel = pathPanel;
    }

    @Override
    public void consume(List<VirtualFile> virtualFiles) {
        pathPanel.columnTablePanel.virtualFilePaths.setText(virtualFiles.get(0).getPath());
    }
}
