// Stand-in for the IDE's com.intellij.openapi.editor.highlighter.EditorHighlighterFactory: the highlighter of a file
// name walks the tokens of its language's lexer (see the stand-in host's editor).
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.project.Project;

public class EditorHighlighterFactory {
    private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();

    public static EditorHighlighterFactory getInstance() {
        return INSTANCE;
    }

    public EditorHighlighter createEditorHighlighter(Project project, String fileName) {
        return standin.host.StandInEditor.highlighter(project, fileName);
    }
}
