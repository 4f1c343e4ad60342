// Stand-in for the IDE's com.intellij.openapi.fileChooser.FileChooser (not in the kotlin-compiler jar): the chooser's
// title is printed and the file chosen is the one the stand-in host's next --input names (relative to the project
// folder, or absolute), or with --ok the one it shows selected; the consumer gets it when it exists.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.nio.file.Path;
import java.util.List;

public final class FileChooser {
    private FileChooser() {
    }

    public static void chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
                                   Consumer<? super List<VirtualFile>> callback) {
        VirtualFile chosen = choose(descriptor, project, toSelect);
        if (chosen != null) {
            callback.consume(List.of(chosen));
        }
    }

    public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
                                  com.intellij.util.Consumer<? super VirtualFile> callback) {
        VirtualFile chosen = choose(descriptor, project, toSelect);
        if (chosen != null) {
            callback.consume(chosen);
        }
    }

    private static VirtualFile choose(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        String path = standin.host.StandInUser.input("file chooser", descriptor.getTitle(), null, toSelect == null ? null : toSelect.getPath());
        if (path == null) {
            return null;
        }
        Path file = project == null || project.getBasePath() == null ? Path.of(path) : Path.of(project.getBasePath()).resolve(path);
        VirtualFile chosen = LocalFileSystem.getInstance().findFileByIoFile(file.toFile());
        if (chosen == null) {
            System.out.println("  no file " + file + " to choose");
        }
        return chosen;
    }
}
