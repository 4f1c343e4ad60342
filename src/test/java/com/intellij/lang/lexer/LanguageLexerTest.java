/*
 * Lexes sample expressions with a fresh LanguageLexer and compares each non-whitespace token,
 * written as type and text, with an expected list. One case covers a typical test expression; the
 * other covers literal forms and the choice between operators.
 */
package com.intellij.lang.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The test="…" expression language's lexer, as the parser definition and highlighter create it. */
class LanguageLexerTest {

    private static List<String> lex(String text) {
        LanguageLexer lexer = new LanguageLexer();
        lexer.start(text);
        List<String> tokens = new ArrayList<>();
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            if (type != TokenType.WHITE_SPACE) {
                // Type first, then the matched text, as in "IDENTIFIER:name".
                tokens.add(type + ":" + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
            }
        }
        return tokens;
    }

    @Test
    void tokenizesMapperTestExpression() {
        assertEquals(List.of("IDENTIFIER:name", "!=:!=", "null:null", "BOOLEAN_OP:and", "IDENTIFIER:name", ".:.",
                        "IDENTIFIER:length", "(:(", "):)", ">=:>=", "INTEGER_LITERAL:0", "||:||",
                        "#:#", "IDENTIFIER:ids", "instanceof:instanceof", "@:@", "IDENTIFIER:java"),
                lex("name != null and name.length() >= 0 || #ids instanceof @java"));
    }

    @Test
    void literalsAndLongestOperators() {
        // The longest operator wins, so ">>>" is one token rather than ">>" then ">", and a
        // backtick, which starts no token, comes out as BAD_CHARACTER.
        assertEquals(List.of("CHARACTER_LITERAL:'a'", "==:==", "STRING_LITERAL:'abc'", "STRING_LITERAL:\"x\\\"y\"",
                        "LONG_LITERAL:2L", "DOUBLE_LITERAL:1.5e3", "FLOAT_LITERAL:3f", "INTEGER_LITERAL:0x1F",
                        ">>>:>>>", ">>:>>", "!==:!==", "BAD_CHARACTER:`"),
                lex("'a' == 'abc' \"x\\\"y\" 2L 1.5e3 3f 0x1F >>> >> !== `"));
    }
}
