// Stand-in for the IDE's com.intellij.openapi.fileChooser.FileChooser (not in the kotlin-compiler jar): no chooser is
// shown here, so nothing is chosen and the consumer is not called.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

public final class FileChooser {
    private FileChooser() {
    }

    public static void chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
                                   Consumer<? super List<VirtualFile>> callback) {
    }

    public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
                                  com.intellij.util.Consumer<? super VirtualFile> callback) {
    }
}
