// Stand-in for the IDE's com.intellij.openapi.vfs.LocalFileSystem (not in the kotlin-compiler jar):
// the core's local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import java.io.File;

public class LocalFileSystem extends CoreLocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return findFileByIoFile(file);
    }
}
