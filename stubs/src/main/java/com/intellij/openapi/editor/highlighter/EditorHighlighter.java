// Stand-in for the IDE's com.intellij.openapi.editor.highlighter.EditorHighlighter (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
    HighlighterIterator createIterator(int startOffset);
}
