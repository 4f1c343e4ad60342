// Stand-in for the IDE's class com.intellij.openapi.vfs.LocalFileSystem (not in the served core):
// the core's CoreLocalFileSystem with the members the plugin calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import java.io.File;

public class LocalFileSystem extends CoreLocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    /** The application's local file system (the stand-in host's, whose files are writable), else one of its own. */
    public static LocalFileSystem getInstance() {
        VirtualFileSystem local = com.intellij.openapi.application.ApplicationManager.getApplication() == null ? null
                : VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL);
        return local instanceof LocalFileSystem ? (LocalFileSystem) local : INSTANCE;
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return refreshAndFindFileByPath(file.getAbsolutePath());
    }

    public VirtualFile refreshAndFindFileByNioFile(java.nio.file.Path file) {
        return refreshAndFindFileByPath(file.toAbsolutePath().toString());
    }
}
