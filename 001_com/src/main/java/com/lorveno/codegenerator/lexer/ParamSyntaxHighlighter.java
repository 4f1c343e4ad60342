/*
 * Maps Param lexer tokens to editor text attribute keys. getTokenHighlights looks each token type
 * up in TOKEN_ATTRIBUTES and layers the result over BACKGROUND, so every token carries the
 * template-language background plus its own key. Tokens missing from the map get only BACKGROUND.
 * The keys are public so ParamColorSettingsPage and ParamAnnotator can reference them, and each
 * one falls back to a default platform color.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.colors.TextAttributesKeyStandIn;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ParamSyntaxHighlighter extends SyntaxHighlighterBase {

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        return new ParamLexer();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // pack places BACKGROUND first and the specific key second, so the specific key wins where
        // both set a value. pack drops a null second key; for example, an unmapped token type
        // yields just [BACKGROUND].
        return pack(BACKGROUND, TOKEN_ATTRIBUTES.get(tokenType));
    }
    public static final TextAttributesKey BACKGROUND = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.BACKGROUND", DefaultLanguageHighlighterColors.TEMPLATE_LANGUAGE_COLOR
    );

    /**
     * KEYWORD colors the #{ and } bounds. KEYWORDS has the same fallback but is a separate key, so
     * the two can be themed apart.
     */
    public static final TextAttributesKey KEYWORD = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD
    );

    public static final TextAttributesKey BAD_CHARACTER = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.BAD_CHARACTER", HighlighterColors.BAD_CHARACTER
    );

    public static final TextAttributesKey IDENTIFIER = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.IDENTIFIER", DefaultLanguageHighlighterColors.IDENTIFIER
    );

    /**
     * This key is absent from TOKEN_ATTRIBUTES. It reaches the editor only through
     * ParamAnnotator's annotation on Target elements.
     */
    public static final TextAttributesKey KEYWORDS = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.KEYWORDS", DefaultLanguageHighlighterColors.KEYWORD
    );

    public static final TextAttributesKey NUMBER = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.NUMBER", DefaultLanguageHighlighterColors.NUMBER
    );

    public static final TextAttributesKey COMMA = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.COMMA", DefaultLanguageHighlighterColors.COMMA
    );

    public static final TextAttributesKey DOT = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.DOT", DefaultLanguageHighlighterColors.DOT
    );

    public static final TextAttributesKey BRACKETS = TextAttributesKeyStandIn.createTextAttributesKey(
            "MybatisParam.BRACKETS", DefaultLanguageHighlighterColors.BRACKETS
    );

    /**
     * Filled once in the static block below. Lookups for unmapped token types return null.
     */
    private static final Map<IElementType, TextAttributesKey> TOKEN_ATTRIBUTES = new HashMap<IElementType, TextAttributesKey>();

    /**
     * Static initializers run in text order, so this block must stay below the key constants it
     * stores. If it were placed above them, the map would receive null values.
     */
    static
    {
        TOKEN_ATTRIBUTES.put(TokenType.BAD_CHARACTER, BAD_CHARACTER);

        TOKEN_ATTRIBUTES.put(ParamTypes.COMMA, COMMA);


        TOKEN_ATTRIBUTES.put(ParamTypes.PARAM_START, KEYWORD);
        TOKEN_ATTRIBUTES.put(ParamTypes.PARAM_END, KEYWORD);

        TOKEN_ATTRIBUTES.put(ParamTypes.IDENTIFIER, IDENTIFIER);

        TOKEN_ATTRIBUTES.put(ParamTypes.NUMBER, NUMBER);

        TOKEN_ATTRIBUTES.put(ParamTypes.DOT, DOT);

        // String escape tokens map straight to platform default keys, so they have no
        // MybatisParam-specific entry on the settings page.
        TOKEN_ATTRIBUTES.put(StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN, DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE);

        TOKEN_ATTRIBUTES.put(StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN, DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);

        TOKEN_ATTRIBUTES.put(StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN, DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);

        // Both bracket tokens share BRACKETS.
        TOKEN_ATTRIBUTES.put(ParamTypes.LBRACKET, BRACKETS);

        TOKEN_ATTRIBUTES.put(ParamTypes.RBRACKET, BRACKETS);

    }
}
