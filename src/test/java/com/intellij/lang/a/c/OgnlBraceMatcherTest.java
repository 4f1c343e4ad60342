/*
 * Takes the first registered braceMatcher extension that is an a_2. It lexes a string holding one
 * pair of each bracket kind and checks that the matcher's pairs list exactly those token types, in
 * order. Whitespace tokens are dropped so the indices follow the non-blank tokens.
 */
package com.intellij.lang.a.c;

import com.intellij.lang.BracePair;
import com.intellij.lang.lexer.LanguageLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The test="…" language's brace matcher pairs the brace tokens its lexer gives: { with }, [ with ], ( with ). */
class OgnlBraceMatcherTest {

    @Test
    void pairsTheLexersBraces(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            a_2 matcher = host.getExtensions("com.intellij.lang.braceMatcher").stream().filter(a_2.class::isInstance)
                    .map(a_2.class::cast).findFirst().orElseThrow();
            List<IElementType> tokens = new ArrayList<>();
            LanguageLexer lexer = new LanguageLexer();
            // Each bracket encloses one token, so the brackets are expected at indices 0 and 2, 3
            // and 5, 6 and 8.
            lexer.start("{1}[0](a)");
            for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
                if (type != TokenType.WHITE_SPACE) {
                    tokens.add(type);
                }
            }
            List<IElementType> paired = new ArrayList<>();
            for (BracePair pair : matcher.getPairs()) {
                paired.add(pair.getLeftBrace());
                paired.add(pair.getRightBrace());
            }
            // Order matters: curly, then square, then round, each left brace before its right.
            assertEquals(List.of(tokens.get(0), tokens.get(2), tokens.get(3), tokens.get(5), tokens.get(6), tokens.get(8)), paired);
        } finally {
            host.close();
        }
    }
}
