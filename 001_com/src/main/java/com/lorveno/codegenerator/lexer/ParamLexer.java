/*
 * Wraps TokenLexer in the platform Lexer interface through FlexAdapter.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lexer.FlexAdapter;

public class ParamLexer extends FlexAdapter {
    public ParamLexer() {
        super(new TokenLexer());
    }
}
