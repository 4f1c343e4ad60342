// Stand-in for the IDE's com.intellij.lexer.LayeredLexer (not in the kotlin-compiler jar).
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

/** Lexes with its base lexer; the layers registered on it are kept, not run (the IDE re-lexes their tokens with them). */
public class LayeredLexer extends DelegateLexer {
    public LayeredLexer(Lexer baseLexer) {
        super(baseLexer);
    }

    public void registerSelfStoppingLayer(Lexer lexer, IElementType[] startTokens, IElementType[] stopTokens) {
    }
}
