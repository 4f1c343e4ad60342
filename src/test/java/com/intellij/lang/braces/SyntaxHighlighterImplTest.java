/*
 * Runs the highlighter's own highlighting lexer over one test expression. For each non-whitespace
 * token it records the token's text and the first attributes key the highlighter gives, or "-"
 * when there is none. The expected list fixes both the token boundaries and the key each token
 * kind maps to.
 */
package com.intellij.lang.braces;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The test="…" expression language's highlighter: its highlighting lexer (005 a.c.e over the language's lexer) and keys. */
class SyntaxHighlighterImplTest {

    @Test
    void highlightsMapperTestExpression() {
        SyntaxHighlighterImpl highlighter = new SyntaxHighlighterImpl();
        Lexer lexer = highlighter.getHighlightingLexer();
        String text = "name != null and age > 3 or tag == 'x'";
        lexer.start(text);
        List<String> keys = new ArrayList<>();
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            if (type != TokenType.WHITE_SPACE) {
                TextAttributesKey[] found = highlighter.getTokenHighlights(type);
                // Only the first key counts, so the token "!=" with key OGNL_OPERATION_SIGN is
                // recorded as "!==OGNL_OPERATION_SIGN".
                keys.add(text.substring(lexer.getTokenStart(), lexer.getTokenEnd()) + "=" + (found.length == 0 ? "-" : found[0]));
            }
        }
        assertEquals(List.of("name=OGNL_IDENTIFIER", "!==OGNL_OPERATION_SIGN", "null=OGNL_KEYWORD", "and=OGNL_BOOLEAN_WORD",
                "age=OGNL_IDENTIFIER", ">=OGNL_OPERATION_SIGN", "3=OGNL_NUMBER", "or=OGNL_BOOLEAN_WORD",
                "tag=OGNL_IDENTIFIER", "===OGNL_OPERATION_SIGN", "'x'=OGNL_STRING"), keys);
    }
}
