// Stand-in for the IDE's class com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter (not in the core
// jar): accepts the files of the given file types.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.InputFilter {
    private final List<FileType> fileTypes;

    public DefaultFileTypeSpecificInputFilter(FileType... fileTypes) {
        this.fileTypes = List.of(fileTypes);
    }

    @Override
    public boolean acceptInput(VirtualFile file) {
        return fileTypes.contains(file.getFileType());
    }
}
