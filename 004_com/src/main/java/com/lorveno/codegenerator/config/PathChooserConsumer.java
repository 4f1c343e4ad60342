/*
 * Writes the path of the first chosen folder into the text field held by the owning
 * PathChooserListener.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

class PathChooserConsumer implements Consumer<List<VirtualFile>> {
    final PathChooserListener owner;

    PathChooserConsumer(PathChooserListener owner) {
        this.owner = owner;
    }

    @Override
    public void consume(List<VirtualFile> list) {
        // Index 0 suffices because the descriptor allows only one folder.
        this.owner.pathField.setText(list.get(0).getPath());
    }
}
