// Stand-in for the IDE's com.intellij.openapi.fileEditor.FileEditorManager (not in the kotlin-compiler jar):
// no editor is open here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public class FileEditorManager {
    private static final FileEditorManager INSTANCE = new FileEditorManager();

    public static FileEditorManager getInstance(Project project) {
        return INSTANCE;
    }

    @Nullable
    public Editor getSelectedTextEditor() {
        return null;
    }

    /** Opens nothing: there is no editor here. */
    public void openFile(VirtualFile file, boolean focusEditor) {
    }

    /** Opens nothing: there is no editor here. */
    @Nullable
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        return null;
    }
}
