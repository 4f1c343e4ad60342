/*
 * Adapts the flex-generated GeneratorFlexLexer to the platform's Lexer interface.
 */
package com.lorveno.codegenerator.highlighting;

import com.intellij.lexer.FlexAdapter;

public class GeneratorLexer extends FlexAdapter{
    public GeneratorLexer() {
        super(new GeneratorFlexLexer());
    }
}
