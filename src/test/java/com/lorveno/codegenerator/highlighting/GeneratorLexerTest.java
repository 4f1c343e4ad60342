/*
 * Lexes a mapper statement parameter with the codegen lexer and compares each non-whitespace
 * token, printed as type:text, against the expected sequence.
 */
package com.lorveno.codegenerator.highlighting;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The codegen language's lexer, as the parser definition creates it, on a mapper statement parameter. */
class GeneratorLexerTest {

    @Test
    void tokenizesStatementParameter() {
        String text = "#{user.name:VARCHAR, jdbcType=VARCHAR, numericScale=2} ;";
        GeneratorLexer lexer = new GeneratorLexer();
        lexer.start(text);
        List<String> tokens = new ArrayList<>();
        // Follows the lexer protocol: read the current token, stop when the type is null at end of
        // input, and advance after each token. Whitespace tokens are dropped.
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            if (type != TokenType.WHITE_SPACE) {
                tokens.add(type + ":" + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
            }
        }
        // Punctuation tokens print as their own text, 2 lexes as NUMBER, and the trailing
        // semicolon comes out as BAD_CHARACTER.
        assertEquals(List.of("#{:#{", "IDENTIFIER:user", ".:.", "IDENTIFIER:name", ":::", "IDENTIFIER:VARCHAR",
                ",:,", "IDENTIFIER:jdbcType", "=:=", "IDENTIFIER:VARCHAR", ",:,", "IDENTIFIER:numericScale", "=:=",
                "NUMBER:2", "}:}", "BAD_CHARACTER:;"), tokens);
    }
}
