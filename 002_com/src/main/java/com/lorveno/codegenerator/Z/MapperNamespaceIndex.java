/*
 * Keeps a per-project set of mapper namespaces read from XmlNameIndex keys and reloads it when XML
 * files change. The constructor subscribes to file-system events and starts a first load. refresh
 * hands the load to a pooled thread in smart mode, guarded by an atomic flag. loadNamespaces then
 * swaps in a new set, which containsNamespace reads without locking.
 */
package com.lorveno.codegenerator.Z;

import com.lorveno.codegenerator.indexing.XmlNameIndex;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Project-scoped cache of MyBatis Mapper namespaces resolved from the index,
 * with automatic refresh when XML mapper files are modified.
 */
public class MapperNamespaceIndex {

    private final Project project;
    /**
     * True from the moment a refresh is scheduled until its load finishes or fails, which blocks
     * overlapping refreshes.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Replaced whole by each load and never mutated, so readers see either the old set or the new
     * one. It stays empty until the first load ends.
     */
    private volatile Set<String> mapperNamespaces = Collections.emptySet();

    public MapperNamespaceIndex(Project project) {
        this.project = project;
        // Subscribe to VFS changes for automatic refresh
        project.getMessageBus().connect(project)
                .subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
                    @Override
                    public void after(@NotNull List<? extends VFileEvent> events) {
                        for (VFileEvent event : events) {
                            // One relevant event in a batch is enough; the loop stops after
                            // triggering a single refresh.
                            if (isRelevantEvent(event)) {
                                refresh();
                                break;
                            }
                        }
                    }
                });
        // Initial load
        refresh();
    }

    public static MapperNamespaceIndex getInstance(Project project) {
        return project.getService(MapperNamespaceIndex.class);
    }

    public boolean containsNamespace(String namespace) {
        // Null and empty namespaces are reported absent without consulting the set.
        if (namespace == null || namespace.isEmpty()) {
            return false;
        }
        return mapperNamespaces.contains(namespace);
    }

    public void refresh() {
        // A call made while a refresh is pending or running returns at once instead of queuing
        // another load.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        // Runs the index scan on a pooled thread once in smart mode. The flag is cleared in
        // finally, so a failed load does not block later refreshes.
        ApplicationManager.getApplication().invokeLater(() -> {
            AppExecutorUtil.getAppExecutorService().execute(() -> {
                try {
                    DumbService.getInstance(project).runReadActionInSmartMode(this::loadNamespaces);
                } finally {
                    refreshing.set(false);
                }
            });
        });
    }

    private void loadNamespaces() {
        // If the project is disposed before the load runs, the previous set stays in place.
        if (project.isDisposed()) {
            return;
        }
        Collection<String> keys = FileBasedIndex.getInstance()
                .getAllKeys(XmlNameIndex.NAME, project);
        Set<String> namespaces = new HashSet<>();
        for (String key : keys) {
            if (key != null && key.startsWith("MybatisMapperNameSpace@")) {
                String namespace = key.substring("MybatisMapperNameSpace@".length());
                namespaces.add(namespace);
            }
        }
        mapperNamespaces = Collections.unmodifiableSet(namespaces);
    }

    private boolean isRelevantEvent(VFileEvent event) {
        if (event instanceof VFileContentChangeEvent || event instanceof VFileMoveEvent) {
            return isXmlFile(event.getFile());
        }
        if (event instanceof VFileCreateEvent || event instanceof VFileDeleteEvent) {
            // A creation is judged by the new child's name and a deletion by the file's path, both
            // by a case-sensitive .xml suffix.
            String path = event instanceof VFileCreateEvent ? ((VFileCreateEvent) event).getChildName() : event.getFile().getPath();
            return path != null && path.endsWith(".xml");
        }
        if (event instanceof VFilePropertyChangeEvent) {
            VFilePropertyChangeEvent propEvent = (VFilePropertyChangeEvent) event;
            // A rename counts if either the old or the new name ends in .xml, so renaming a file
            // into or out of XML triggers a refresh. Other property changes are ignored.
            if ("name".equals(propEvent.getPropertyName())) {
                Object newValue = propEvent.getNewValue();
                Object oldValue = propEvent.getOldValue();
                return (newValue instanceof String && ((String) newValue).endsWith(".xml"))
                        || (oldValue instanceof String && ((String) oldValue).endsWith(".xml"));
            }
            return false;
        }
        return false;
    }

    private boolean isXmlFile(VirtualFile file) {
        // Content changes and moves are checked by extension, ignoring case.
        return file != null && "xml".equalsIgnoreCase(file.getExtension());
    }
}
