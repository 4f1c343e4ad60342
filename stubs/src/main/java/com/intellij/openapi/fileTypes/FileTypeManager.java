// Stand-in for the IDE's com.intellij.openapi.fileTypes.FileTypeManager: file types by name come from the core
// environment's FileTypeRegistry.
package com.intellij.openapi.fileTypes;

public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public FileType getFileTypeByFileName(String fileName) {
        return FileTypeRegistry.getInstance().getFileTypeByFileName(fileName);
    }
}
