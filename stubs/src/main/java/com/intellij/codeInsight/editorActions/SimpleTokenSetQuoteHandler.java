// Stand-in for the IDE's com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions;

import com.intellij.psi.tree.TokenSet;

/** Pairs the quotes of the literal tokens of the given set. */
public class SimpleTokenSetQuoteHandler implements QuoteHandler {
    protected final TokenSet myLiteralTokenSet;

    /**
     * Holds the set but pairs no quotes, unlike the IDE's handler.
     */
    public SimpleTokenSetQuoteHandler(TokenSet tokenSet) {
        myLiteralTokenSet = tokenSet;
    }
}
