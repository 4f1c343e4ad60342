package com.intellij.lang.a.c;

import com.intellij.lang.a.g_2;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.StringLiteralLexer;
import com.intellij.psi.tree.IElementType;

public class e extends LayeredLexer {

    public e() {
        // The base lexer runs first. Each registered layer then re-lexes only the token type it
        // names, splitting string contents into escape sequences.
        super(new com.intellij.lang.a.e.a_2());
        // Double-quoted literals use token type aF, and single-quoted literals use D.
        registerSelfStoppingLayer(new StringLiteralLexer('"', g_2.aF),
                new IElementType[]{g_2.aF},
                IElementType.EMPTY_ARRAY);
        registerSelfStoppingLayer(new StringLiteralLexer('\'', g_2.D),
                new IElementType[]{g_2.D},
                IElementType.EMPTY_ARRAY);
    }
}
