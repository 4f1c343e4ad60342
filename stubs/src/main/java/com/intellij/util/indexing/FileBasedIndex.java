// Stand-in for the IDE's class com.intellij.util.indexing.FileBasedIndex (not in the core jar): the stand-in
// host builds no file-based indexes, so every index has no keys.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

public abstract class FileBasedIndex {
    private static final FileBasedIndex INSTANCE = new FileBasedIndex() {
    };

    public static FileBasedIndex getInstance() {
        return INSTANCE;
    }

    public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        return Collections.emptyList();
    }

    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }
}
