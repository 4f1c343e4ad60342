/*
 * Per-project holder of state shared by the tool window code: the project, a Swing panel and an
 * EditorTextField that callers set, a bounded cache of CacheEntry values keyed by string, and a
 * temp file. getInstance looks the service up through ServiceManager for the given project.
 * getTempFile lazily creates or reuses a file in the system temp directory, named after the
 * project and given the default extension of the file type from FileTypeProvider, and resolves it
 * again whenever the cached VirtualFile no longer exists.
 */
package com.lorveno.codegenerator.sqllog.toolwindow;

import com.lorveno.codegenerator.filetype.FileTypeProvider;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorTextField;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

public class MybatisToolWindowService {

    private Project project;

    /**
     * Insertion-ordered map that drops its oldest entry whenever a put takes it past 200 entries,
     * so it never holds more than 200; for example, adding a 201st distinct key removes the first
     * key inserted.
     */
    private Map<String, CacheEntry> entryCache = new LinkedHashMap(){
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 200;
        }
    };

    private VirtualFile tempFile;

    private JPanel panel;

    private EditorTextField editor;

    public VirtualFile getTempFile() {
        // The lock serialises creation, but the null-or-missing test runs outside it, so
        // concurrent callers can each enter the block; a later caller finds the file already on
        // disk and only resolves it again.
        if (tempFile == null || !tempFile.exists()) {
            synchronized (this) {
                try {
                    Pair<?, FileType> pair = FileTypeProvider.getFileTypePair();

                    String tempDirectory = System.getProperty("java.io.tmpdir");
                    // If the project were named shop and the default extension were sql, this
                    // gives mybatisCodeHelper_shop.sql in java.io.tmpdir, one file per project
                    // name that is reused across calls.
                    final File file = new File(System.getProperty("java.io.tmpdir"), "mybatisCodeHelper_" + project.getName() + "." + pair.getSecond().getDefaultExtension());
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // refreshAndFindFileByIoFile refreshes the virtual file system first, so a
                    // file that createNewFile just made on disk can be found.
                    tempFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
                } catch (Exception e) {
                    // Any failure, including an IOException from createNewFile, reaches the caller
                    // as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
        return tempFile;
    }

    public void setTempFile(VirtualFile tempFile) {
        this.tempFile = tempFile;
    }

    public Project getProject() {
        return project;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Map<String, CacheEntry> getEntryCache() {
        return entryCache;
    }

    public void setEntryCache(Map<String, CacheEntry> entryCache) {
        this.entryCache = entryCache;
    }

    /**
     * The service container builds the instance with its owning project, which getInstance then
     * returns for that project.
     */
    public MybatisToolWindowService(Project project) {
        this.project = project;
    }

    public static final MybatisToolWindowService getInstance(Project project) {
        return ServiceManager.getService(project, MybatisToolWindowService.class);
    }

    public EditorTextField getEditor() {
        return editor;
    }

    public void setEditor(EditorTextField editor) {
        this.editor = editor;
    }
}
