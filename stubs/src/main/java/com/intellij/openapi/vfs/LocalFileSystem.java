// Stand-in for the IDE's class com.intellij.openapi.vfs.LocalFileSystem (not in the served core):
// the core's CoreLocalFileSystem with the members the plugin calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import java.io.File;

public class LocalFileSystem extends CoreLocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return refreshAndFindFileByPath(file.getAbsolutePath());
    }

    public VirtualFile refreshAndFindFileByNioFile(java.nio.file.Path file) {
        return refreshAndFindFileByPath(file.toAbsolutePath().toString());
    }
}
