// Stand-in for the IDE's com.intellij.openapi.editor.highlighter.EditorHighlighterFactory: the stand-in host has no
// syntax highlighting, so it gives no highlighter.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.project.Project;

public class EditorHighlighterFactory {
    private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();

    public static EditorHighlighterFactory getInstance() {
        return INSTANCE;
    }

    public EditorHighlighter createEditorHighlighter(Project project, String fileName) {
        return null;
    }
}
