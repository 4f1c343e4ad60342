// Stand-in for the IDE's class com.intellij.util.indexing.FileBasedIndex (not in the core jar): the stand-in
// host builds no file-based indexes, so every index has no keys and every look-up finds nothing.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public abstract class FileBasedIndex {
    private static final FileBasedIndex INSTANCE = new FileBasedIndex() {
    };

    public static FileBasedIndex getInstance() {
        return INSTANCE;
    }

    public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        return Collections.emptyList();
    }

    @NotNull
    public <K> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, ?> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
        return Collections.emptyList();
    }

    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }
}
