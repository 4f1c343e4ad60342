package com.lorveno.codegenerator.sqllog.data;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorTextField;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

/**
 * The SQL log of one project (a project service): the panel and editor of the SQL-log tool window that filled
 * statements are appended to, the statements seen lately (for de-duplication), and the .sql file
 * that a console link appends a statement to.
 */
public class SqlLogFile {

    private final Project project;

    /**
     * The map is concurrent, so entries can be read and updated from several threads without
     * locking the service.
     */
    private final Map<String, DedupRecord> dedupMap = new ConcurrentHashMap<>();

    private JComponent fileHandle;

    private EditorTextField editorField;

    private VirtualFile virtualFile;

    public SqlLogFile(Project project) {
        this.project = project;
    }

    public static SqlLogFile forProject(Project project) {
        return project.getService(SqlLogFile.class);
    }

    public Map<String, DedupRecord> getDedupMap() {
        return dedupMap;
    }

    /**
     * The tool window panel showing the log; null while the tool window has not been opened.
     */
    public JComponent getFileHandle() {
        return fileHandle;
    }

    public void setFileHandle(JComponent fileHandle) {
        this.fileHandle = fileHandle;
    }

    public EditorTextField getEditorField() {
        return editorField;
    }

    public void setEditorField(EditorTextField editorField) {
        this.editorField = editorField;
    }

    /**
     * The project's .sql file in the temp folder, created when first asked for or when deleted
     * since. Throws when it can't be created.
     */
    public synchronized VirtualFile getVirtualFile() {
        // A file deleted outside the IDE leaves an invalid VirtualFile, so in that case the file
        // is created again.
        if (virtualFile == null || !virtualFile.isValid()) {
            // The file is named after the project, so two open projects with the same name share
            // one file.
            File file = new File(System.getProperty("java.io.tmpdir"), "mybatisCodeHelper_" + project.getName() + ".sql");
            try {
                // createNewFile does nothing when the file already exists, so earlier statements
                // in it are kept.
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The refresh makes a newly created file visible to the virtual file system. The
            // lookup can still return null.
            virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        }
        return virtualFile;
    }
}
