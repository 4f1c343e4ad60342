/*
 * Lexes source with LanguageLexer, then re-lexes each string and character literal token with a
 * StringLiteralLexer for its quote. This splits the inside of a literal into finer tokens, such as
 * escape sequences.
 */
package com.intellij.lang.a.c;

import com.intellij.lang.lexer.LanguageLexer;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.StringLiteralLexer;
import com.intellij.psi.tree.IElementType;

public class e extends LayeredLexer {

    public e() {
        super(new LanguageLexer());
        // Double-quoted literals use token type STRING_LITERAL, and single-quoted literals use
        // CHARACTER_LITERAL.
        registerSelfStoppingLayer(new StringLiteralLexer('"', BraceTokenTypes.STRING_LITERAL),
                new IElementType[]{BraceTokenTypes.STRING_LITERAL},
                IElementType.EMPTY_ARRAY);
        // The stop-token array is empty because a self-stopping layer ends on its own at the end
        // of the literal token it started on.
        registerSelfStoppingLayer(new StringLiteralLexer('\'', BraceTokenTypes.CHARACTER_LITERAL),
                new IElementType[]{BraceTokenTypes.CHARACTER_LITERAL},
                IElementType.EMPTY_ARRAY);
    }
}
