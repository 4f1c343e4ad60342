// Stand-in for the IDE's com.intellij.util.indexing.FileBasedIndex (not in the kotlin-compiler jar):
// no index is built here, so every look-up finds nothing.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class FileBasedIndex {
    private static final FileBasedIndex INSTANCE = new FileBasedIndex();

    public static FileBasedIndex getInstance() {
        return INSTANCE;
    }

    @NotNull
    public <K> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, ?> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
        return Collections.emptyList();
    }
}
