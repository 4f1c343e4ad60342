// Stand-in for the IDE's com.intellij.lexer.StringLiteralLexer (not in the kotlin-compiler jar).
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

/** Lexer of a quoted literal's text; here the whole range is one token of the literal's type. */
public class StringLiteralLexer extends LexerBase {
    private final IElementType originalLiteralToken;
    private CharSequence buffer;
    private int start;
    private int end;
    private int bufferEnd;

    /**
     * quoteChar is unused; the IDE lexer gives escape sequences tokens of their own.
     */
    public StringLiteralLexer(char quoteChar, IElementType originalLiteralToken) {
        this.originalLiteralToken = originalLiteralToken;
    }

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.start = startOffset;
        this.end = endOffset;
        this.bufferEnd = endOffset;
    }

    public int getState() {
        return 0;
    }

    public IElementType getTokenType() {
        return start < end ? originalLiteralToken : null;
    }

    public int getTokenStart() {
        return start;
    }

    public int getTokenEnd() {
        return end;
    }

    public void advance() {
        start = end;
    }

    public CharSequence getBufferSequence() {
        return buffer;
    }

    public int getBufferEnd() {
        return bufferEnd;
    }
}
