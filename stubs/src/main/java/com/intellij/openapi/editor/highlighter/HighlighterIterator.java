// Stand-in for the IDE's com.intellij.openapi.editor.highlighter.HighlighterIterator (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.highlighter;

import com.intellij.psi.tree.IElementType;

/** Walks the highlighting tokens of an editor's text. */
public interface HighlighterIterator {
    int getStart();

    int getEnd();

    IElementType getTokenType();

    void advance();

    void retreat();

    boolean atEnd();
}
