// Stand-in for the IDE's com.intellij.openapi.editor.EditorFactory (not in the kotlin-compiler jar): the open editors; none here.
package com.intellij.openapi.editor;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public Editor[] getAllEditors() {
        return new Editor[0];
    }

    public Editor createViewer(com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project) {
        return null;
    }

    public com.intellij.openapi.editor.Document createDocument(CharSequence text) {
        return new com.intellij.openapi.editor.impl.DocumentImpl(text);
    }

    public void releaseEditor(Editor editor) {
    }
}
