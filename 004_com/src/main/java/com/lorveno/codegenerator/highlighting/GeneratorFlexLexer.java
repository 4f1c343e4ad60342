/*
 * Hand-written scanner behind the FlexLexer interface. reset fixes the buffer range and state, and
 * then each advance call returns the type of the next token, with getTokenStart and getTokenEnd
 * giving its bounds. It tries whitespace runs, "#{", identifiers, digit runs, then one punctuation
 * character. For example, "#{a.b}" yields START, IDENTIFIER, DOT, IDENTIFIER, END.
 */
package com.lorveno.codegenerator.highlighting;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/**
 * Scanner of the codegen language ({@link BraceTokens}): {@code #{}, {@code }}, identifiers, numbers and the
 * punctuation {@code = , . : ( )}; whitespace, anything else a bad character.
 */
class GeneratorFlexLexer implements FlexLexer {
  /**
   * Positions must line up with PUNCTUATION_TYPES, because the index of a character in this string
   * selects its type; for example ':' is at index 3 and maps to COLON.
   */
  private static final String PUNCTUATION = "=,.:()}";
  private static final IElementType[] PUNCTUATION_TYPES = {BraceTokens.ASSIGN, BraceTokens.COMMA, BraceTokens.DOT,
      BraceTokens.COLON, BraceTokens.OPEN, BraceTokens.CLOSE, BraceTokens.END};

  /**
   * Starts empty so the scanner holds a valid value before the first reset.
   */
  private CharSequence buffer = "";
  private int end;
  private int tokenStart;
  private int tokenEnd;
  private int state;

  public void yybegin(int state) {
    this.state = state;
  }

  public int yystate() {
    return state;
  }

  public int getTokenStart() {
    return tokenStart;
  }

  public int getTokenEnd() {
    return tokenEnd;
  }

  /**
   * Sets tokenEnd to start so that the first advance begins scanning at start.
   */
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    this.buffer = buffer;
    this.tokenStart = start;
    this.tokenEnd = start;
    this.end = end;
    this.state = initialState;
  }

  /**
   * Each token begins where the previous one ended, so tokens are contiguous and cover the range
   * [start, end) without gaps.
   */
  public IElementType advance() {
    tokenStart = tokenEnd;
    // Returning null signals the end of the range to the caller.
    if (tokenStart >= end) return null;
    int i = tokenStart;
    char c = buffer.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < end && Character.isWhitespace(buffer.charAt(i))) i++;
      tokenEnd = i;
      return TokenType.WHITE_SPACE;
    }
    // The check i + 1 < end stops a trailing '#' from reading past the range. A '#' not followed
    // by '{' falls through to BAD_CHARACTER.
    if (c == '#' && i + 1 < end && buffer.charAt(i + 1) == '{') {
      tokenEnd = i + 2;
      return BraceTokens.START;
    }
    // Digits cannot start an identifier, so "1a" scans as NUMBER "1" followed by IDENTIFIER "a",
    // while "a1" is a single identifier.
    if (Character.isJavaIdentifierStart(c)) {
      while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) i++;
      tokenEnd = i;
      return BraceTokens.IDENTIFIER;
    }
    if (Character.isDigit(c)) {
      while (i < end && Character.isDigit(buffer.charAt(i))) i++;
      tokenEnd = i;
      return BraceTokens.NUMBER;
    }
    // Any other character becomes a one-character token, so advance always moves forward by at
    // least one character.
    tokenEnd = i + 1;
    int k = PUNCTUATION.indexOf(c);
    return k >= 0 ? PUNCTUATION_TYPES[k] : TokenType.BAD_CHARACTER;
  }
}
