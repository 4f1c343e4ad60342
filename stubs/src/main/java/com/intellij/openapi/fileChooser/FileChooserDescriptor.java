// Stand-in for the IDE's com.intellij.openapi.fileChooser.FileChooserDescriptor (not in the kotlin-compiler jar):
// the options of a file chooser; no chooser is shown here.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.List;

public class FileChooserDescriptor {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private String title;
    private String description;
    private boolean showFileSystemRoots = true;
    private boolean hideIgnored = true;
    private List<VirtualFile> roots = List.of();

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    /**
     * Drops the jar and multiple-choice flags, which the IDE's descriptor keeps.
     */
    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                                 boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Description, roots and display flags are stored but never read, unlike the IDE's chooser.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowFileSystemRoots(boolean showFileSystemRoots) {
        this.showFileSystemRoots = showFileSystemRoots;
    }

    public void setHideIgnored(boolean hideIgnored) {
        this.hideIgnored = hideIgnored;
    }

    public void setRoots(VirtualFile... roots) {
        this.roots = Arrays.asList(roots);
    }
}
