// Stand-in for the IDE's com.intellij.openapi.fileEditor.FileEditorManager (not in the kotlin-compiler jar): the
// project's open file editors (the stand-in host's editors), the last one opened selected. Opening a file or
// navigating in one is what the IDE shows the user: it is printed.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderEx;
import com.intellij.openapi.vfs.VirtualFile;
import standin.host.StandInEditor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class FileEditorManager {
    private static final Key<FileEditorManager> KEY = Key.create("stand-in FileEditorManager");

    private final Project project;
    private final Map<VirtualFile, StandInEditor> editors = new LinkedHashMap<>();
    private StandInEditor selected;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        // Kept in the project's user data here, not a project service as in the IDE.
        return ((UserDataHolderEx) project).putUserDataIfAbsent(KEY, new FileEditorManager(project));
    }

    @Nullable
    public Editor getSelectedTextEditor() {
        return selected;
    }

    /**
     * Returns nothing here, unlike the IDE's, which returns the file's editors.
     */
    public void openFile(VirtualFile file, boolean focusEditor) {
        Editor editor = open(file);
        System.out.println("opened " + StandInEditor.where(project, file, null, 0) + (editor == null ? " (no text)" : ""));
    }

    @Nullable
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        StandInEditor editor = open(descriptor.getFile());
        if (editor != null && descriptor.getOffset() >= 0) {
            editor.setCaret(Math.min(descriptor.getOffset(), editor.getDocument().getTextLength()));
        }
        System.out.println("navigated to " + StandInEditor.where(project, descriptor.getFile(),
                editor == null ? null : editor.getDocument(), Math.max(descriptor.getOffset(), 0)));
        return editor;
    }

    /** Opens the file's editor (or selects the one open), as the user does; null for a file with no text. */
    @Nullable
    public synchronized StandInEditor open(VirtualFile file) {
        StandInEditor editor = editors.get(file);
        if (editor == null) {
            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                return null;
            }
            editor = (StandInEditor) EditorFactory.getInstance().createEditor(document, project);
            editors.put(file, editor);
        }
        selected = editor;
        return editor;
    }
}
