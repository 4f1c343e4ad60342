// Stand-in for the IDE's com.intellij.openapi.fileChooser.FileChooserDescriptor (not in the kotlin-compiler jar).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a file chooser offers: folders or files, its title and the roots it shows. */
public class FileChooserDescriptor {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private boolean showFileSystemRoots = true;
    private boolean hideIgnored = true;
    private String title;
    private String description;
    private final List<VirtualFile> roots = new ArrayList<>();

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    public void setShowFileSystemRoots(boolean showFileSystemRoots) {
        this.showFileSystemRoots = showFileSystemRoots;
    }

    public void setHideIgnored(boolean hideIgnored) {
        this.hideIgnored = hideIgnored;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRoots(VirtualFile... roots) {
        this.roots.clear();
        this.roots.addAll(Arrays.asList(roots));
    }
}
