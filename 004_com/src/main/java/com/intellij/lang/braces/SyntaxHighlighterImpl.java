/*
 * Maps each token type the lexer yields to one colour key. getHighlightingLexer supplies the
 * lexer, getTokenHighlights runs each type through keyOf, and pack wraps the chosen key into the
 * array the editor asks for. The keys are public static so other code can share the same
 * instances. marked can be read and set through static accessors, while active can only be read.
 */
package com.intellij.lang.braces;

import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Highlighter of the expression language: keywords, operators, dots, the {@code #}/{@code @}/{@code $} prefixes,
 * the words {@code and}/{@code or}, identifiers, literals and the three kinds of brackets each get a key of the
 * colour page. Its flags are the shared values the brace matcher and the colour page test, kept as set.
 */
public class SyntaxHighlighterImpl extends SyntaxHighlighterBase {
  /**
   * These strings are the keys' external names, under which colour schemes store their settings,
   * so renaming one drops any colour a user saved for it.
   */
  public static final TextAttributesKey PRIMARY_TEXT = TextAttributesKey.createTextAttributesKey("OGNL_KEYWORD");
  public static final TextAttributesKey SECONDARY_TEXT = TextAttributesKey.createTextAttributesKey("OGNL_OPERATION_SIGN");
  public static final TextAttributesKey TERTIARY_TEXT = TextAttributesKey.createTextAttributesKey("OGNL_DOT");
  public static final TextAttributesKey ACCENT_TEXT = TextAttributesKey.createTextAttributesKey("OGNL_PREFIX");
  public static final TextAttributesKey TAGGED_TEXT = TextAttributesKey.createTextAttributesKey("OGNL_BOOLEAN_WORD");
  public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("OGNL_IDENTIFIER");
  public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("OGNL_STRING");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("OGNL_NUMBER");
  public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("OGNL_COMMA");
  public static final TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("OGNL_PARENTHESES");
  public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("OGNL_BRACKETS");
  public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("OGNL_BRACES");

  private static boolean marked;
  private static boolean active;

  @NotNull
  public Lexer getHighlightingLexer() {
    return new com.intellij.lang.a.c.e();
  }

  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType type) {
    // An unmatched type gives a null key, which pack turns into an empty array, so whitespace, bad
    // characters and unknown tokens stay uncoloured.
    return pack(keyOf(type));
  }

  /**
   * The tests run top to bottom and the first match wins, so a type caught by two tests gets the
   * earlier key. For example, instanceof is tested by identity next to the KEYWORDS set, so it
   * gets PRIMARY_TEXT whether or not that set holds it.
   */
  static TextAttributesKey keyOf(IElementType type) {
    if (type == BraceTokenTypes.IDENTIFIER) return IDENTIFIER;
    if (LanguageTokenSets.TEXT_LITERALS.contains(type)) return STRING;
    if (LanguageTokenSets.NUMBER_LITERALS.contains(type)) return NUMBER;
    if (type == BraceTokenTypes.COMMA) return COMMA;
    if (type == BraceTokenTypes.LPARENTH || type == BraceTokenTypes.RPARENTH) return PARENTHESES;
    if (type == BraceTokenTypes.LBRACKET || type == BraceTokenTypes.RBRACKET) return BRACKETS;
    if (type == BraceTokenTypes.LBRACE || type == BraceTokenTypes.RBRACE) return BRACES;
    if (type == BraceTokenTypes.DOT) return TERTIARY_TEXT;
    // The #, @ and $ tokens have distinct types but share one colour.
    if (type == BraceTokenTypes.NAME_PREFIX || type == BraceTokenTypes.AT || type == BraceTokenTypes.DOLLAR) return ACCENT_TEXT;
    // Both the and and or words arrive as this one type, so they always get the same colour.
    if (type == BraceTokenTypes.BOOLEAN_OP) return TAGGED_TEXT;
    if (LanguageTokenSets.KEYWORDS.contains(type) || type == BraceTokenTypes.INSTANCEOF_KEYWORD) return PRIMARY_TEXT;
    if (LanguageTokenSets.OPERATIONS.contains(type)) return SECONDARY_TEXT;
    return null;
  }

  public static boolean isMarked() {
    return marked;
  }

  public static void setMarked(boolean value) {
    marked = value;
  }

  public static boolean isActive() {
    return active;
  }
}
