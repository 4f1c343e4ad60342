// Stand-in for the IDE's com.intellij.openapi.editor.EditorFactory (not in the kotlin-compiler jar): creates the
// editors (the stand-in host's editors over a document) and knows those not released yet.
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import standin.host.StandInEditor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public Editor[] getAllEditors() {
        return editors.toArray(new Editor[0]);
    }

    public Editor createViewer(com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project) {
        return created(new StandInEditor(document, project, FileDocumentManager.getInstance().getFile(document), true));
    }

    public Editor createEditor(com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project) {
        return created(new StandInEditor(document, project, FileDocumentManager.getInstance().getFile(document), false));
    }

    private Editor created(Editor editor) {
        editors.add(editor);
        return editor;
    }

    public com.intellij.openapi.editor.Document createDocument(CharSequence text) {
        return new com.intellij.openapi.editor.impl.DocumentImpl(text);
    }

    public void releaseEditor(Editor editor) {
        if (editors.remove(editor) && editor instanceof StandInEditor) {
            ((StandInEditor) editor).release();
        }
    }
}
