// Stand-in for the IDE's class com.intellij.util.indexing.FileBasedIndex (not in the core jar): the stand-in host keeps no
// index, so each look-up runs the registered index extension (com.intellij.fileBasedIndex) of that name over the
// project's files that its input filter accepts; an index no extension of which is registered has no keys.
package com.intellij.util.indexing;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import standin.host.ProjectFiles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class FileBasedIndex {
    private static final ExtensionPointName<ScalarIndexExtension<?>> EP_NAME = ExtensionPointName.create("com.intellij.fileBasedIndex");
    private static final FileBasedIndex INSTANCE = new FileBasedIndex() {
    };

    public static FileBasedIndex getInstance() {
        return INSTANCE;
    }

    public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        Set<K> keys = new LinkedHashSet<>();
        // Runs every indexer over all project files on each call, where the IDE reads keys it
        // stored as the files changed.
        for (VirtualFile file : ProjectFiles.inScope(project, null)) {
            keys.addAll(this.<K>index(indexId, file, project).keySet());
        }
        return keys;
    }

    @NotNull
    public <K> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, ?> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
        List<VirtualFile> files = new ArrayList<>();
        if (filter.getProject() != null) {
            for (VirtualFile file : ProjectFiles.inScope(filter.getProject(), filter)) {
                if (index(indexId, file, filter.getProject()).containsKey(dataKey)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** The keys the registered extension of the index maps the file to (none when it is not registered or filters the file out). */
    @SuppressWarnings("unchecked")
    private <K> Map<K, ?> index(ID<?, ?> indexId, VirtualFile file, Project project) {
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(EP_NAME)) {
            return Map.of();
        }
        for (ScalarIndexExtension<?> extension : EP_NAME.getExtensionList()) {
            if (extension.getName().equals(indexId) && extension.getInputFilter().acceptInput(file)) {
                try {
                    return (Map<K, ?>) extension.getIndexer().map(FileContentImpl.createByFile(file, project));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot index " + file, e);
                }
            }
        }
        return Map.of();
    }

    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }
}
