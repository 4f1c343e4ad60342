// Stand-in for IntelliJ IDEA's com.intellij.openapi.fileEditor.OpenFileDescriptor (not in the kotlin-compiler jar): a
// file and the offset to open it at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
    private final VirtualFile file;
    private final int offset;

    /**
     * The project is dropped here; the IDE's descriptor keeps it.
     */
    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this.file = file;
        this.offset = offset;
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getOffset() {
        return offset;
    }
}
