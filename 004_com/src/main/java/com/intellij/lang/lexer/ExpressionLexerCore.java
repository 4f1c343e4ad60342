/*
 * Splits a character range into tokens one call at a time. reset fixes the buffer and bounds, and
 * each advance then starts where the last token ended. It classifies the token by its first
 * character (whitespace, identifier start, digit or dot before a digit, quote, otherwise the
 * operator table) and sets tokenEnd. It returns null once the range is used up. The state given to
 * reset or yybegin is stored and returned but never changes how advance scans.
 */
package com.intellij.lang.lexer;

import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * Scanner of the test="…" expression language: identifiers, keywords, the words {@code and}/{@code or},
 * number, string and character literals and the operators of {@link BraceTokenTypes}, longest match first.
 */
class ExpressionLexerCore implements FlexLexer {
  /**
   * Lookup is exact-case, so "And" or "NULL" stay identifiers, and both and and or map to the one
   * BOOLEAN_OP type.
   */
  private static final Map<String, IElementType> WORDS = new HashMap<>();
  /**
   * The table is matched in array order and the first hit wins, so a longer operator must stay
   * ahead of its prefixes, as ">>>" before ">>" before ">". OPERATOR_TYPES[k] is the type of
   * OPERATORS[k]: both arrays hold 48 entries and must keep the same order.
   */
  private static final String[] OPERATORS = {
      ">>>", "===", "!==",
      "==", "!=", "<=", ">=", "&&", "||", "<<", ">>", "++", "--", "->", "+=", "-=", "*=", "/=", "%=", "|=", "&=",
      "(", ")", "[", "]", "{", "}", ".", ",", ":", ";", "?", "@", "$", "#", "+", "-", "*", "/", "%", "!", "~",
      "<", ">", "&", "|", "^", "="};
  private static final IElementType[] OPERATOR_TYPES = {
      BraceTokenTypes.UNSIGNED_SHIFT_RIGHT, BraceTokenTypes.EQEQEQ, BraceTokenTypes.NEEQ,
      BraceTokenTypes.EQ_EQ, BraceTokenTypes.NOT_EQ, BraceTokenTypes.LE, BraceTokenTypes.GE, BraceTokenTypes.ANDAND,
      BraceTokenTypes.OROR, BraceTokenTypes.SHIFT_LEFT, BraceTokenTypes.SHIFT_RIGHT, BraceTokenTypes.INCREMENT,
      BraceTokenTypes.DECREMENT, BraceTokenTypes.ARROW, BraceTokenTypes.PLUS_ASSIGN, BraceTokenTypes.MINUS_ASSIGN,
      BraceTokenTypes.MULT_ASSIGN, BraceTokenTypes.DIV_ASSIGN, BraceTokenTypes.REMAINDER_ASSIGN,
      BraceTokenTypes.OR_ASSIGN, BraceTokenTypes.AND_ASSIGN,
      BraceTokenTypes.LPARENTH, BraceTokenTypes.RPARENTH, BraceTokenTypes.LBRACKET, BraceTokenTypes.RBRACKET,
      BraceTokenTypes.LBRACE, BraceTokenTypes.RBRACE, BraceTokenTypes.DOT, BraceTokenTypes.COMMA,
      BraceTokenTypes.COLON, BraceTokenTypes.SEMICOLON, BraceTokenTypes.QUESTION, BraceTokenTypes.AT,
      BraceTokenTypes.DOLLAR, BraceTokenTypes.NAME_PREFIX, BraceTokenTypes.PLUS, BraceTokenTypes.MINUS,
      BraceTokenTypes.MULTIPLY, BraceTokenTypes.DIVIDE, BraceTokenTypes.REMAINDER, BraceTokenTypes.EXCLAMATION,
      BraceTokenTypes.TILDE, BraceTokenTypes.LT, BraceTokenTypes.GT, BraceTokenTypes.AND, BraceTokenTypes.OR,
      BraceTokenTypes.XOR, BraceTokenTypes.EQ};

  static {
    WORDS.put("new", BraceTokenTypes.NEW_KEYWORD);
    WORDS.put("true", BraceTokenTypes.TRUE_KEYWORD);
    WORDS.put("false", BraceTokenTypes.FALSE_KEYWORD);
    WORDS.put("null", BraceTokenTypes.NULL_KEYWORD);
    WORDS.put("instanceof", BraceTokenTypes.INSTANCEOF_KEYWORD);
    WORDS.put("and", BraceTokenTypes.BOOLEAN_OP);
    WORDS.put("or", BraceTokenTypes.BOOLEAN_OP);
  }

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

  public void reset(CharSequence buffer, int start, int end, int initialState) {
    this.buffer = buffer;
    this.tokenStart = start;
    // tokenEnd starts at start because advance begins each token at the previous tokenEnd.
    this.tokenEnd = start;
    this.end = end;
    this.state = initialState;
  }

  /** Called after each reset. */
  protected void onReset() {
  }

  public IElementType advance() {
    tokenStart = tokenEnd;
    // Past the range end, null tells the caller that no tokens are left.
    if (tokenStart >= end) return null;
    int i = tokenStart;
    char c = buffer.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < end && Character.isWhitespace(buffer.charAt(i))) i++;
      tokenEnd = i;
      return TokenType.WHITE_SPACE;
    }
    // '$' is kept out of identifiers at both ends so that it lexes as DOLLAR: "$x" gives DOLLAR
    // then IDENTIFIER, and "a$b" gives IDENTIFIER, DOLLAR, IDENTIFIER.
    if (Character.isJavaIdentifierStart(c) && c != '$') {
      while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i)) && buffer.charAt(i) != '$') i++;
      tokenEnd = i;
      IElementType word = WORDS.get(buffer.subSequence(tokenStart, i).toString());
      return word != null ? word : BraceTokenTypes.IDENTIFIER;
    }
    // A dot starts a number only before a digit, so ".5" is a DOUBLE_LITERAL while ".x" is a DOT.
    if (Character.isDigit(c) || (c == '.' && i + 1 < end && Character.isDigit(buffer.charAt(i + 1)))) {
      return number(i);
    }
    if (c == '"' || c == '\'') {
      i++;
      while (i < end && buffer.charAt(i) != c) i += buffer.charAt(i) == '\\' ? 2 : 1;
      tokenEnd = Math.min(i + 1, end);
      // Single quotes give a character literal only for three characters ('a'), or four with an
      // escape ('\n'). Other text, such as 'ab', is a STRING_LITERAL, as is every double-quoted
      // token.
      boolean character = c == '\'' && (tokenEnd - tokenStart == 3
          || (tokenEnd - tokenStart == 4 && buffer.charAt(tokenStart + 1) == '\\'));
      return character ? BraceTokenTypes.CHARACTER_LITERAL : BraceTokenTypes.STRING_LITERAL;
    }
    for (int k = 0; k < OPERATORS.length; k++) {
      String op = OPERATORS[k];
      if (i + op.length() <= end && buffer.subSequence(i, i + op.length()).toString().equals(op)) {
        tokenEnd = i + op.length();
        return OPERATOR_TYPES[k];
      }
    }
    // When nothing matched, one character becomes BAD_CHARACTER, so every call still moves
    // forward.
    tokenEnd = i + 1;
    return TokenType.BAD_CHARACTER;
  }

  /**
   * In hex form, f and d are read as digits, never as suffixes, so "0x1F" is one INTEGER_LITERAL.
   * In decimal form a fraction needs a digit after the dot ("1." gives INTEGER_LITERAL then DOT).
   * An exponent needs a digit after e and an optional sign ("1e" leaves e to start an identifier).
   */
  private IElementType number(int i) {
    boolean decimal = false;
    if (buffer.charAt(i) == '0' && i + 1 < end && (buffer.charAt(i + 1) == 'x' || buffer.charAt(i + 1) == 'X')) {
      i += 2;
      while (i < end && Character.digit(buffer.charAt(i), 16) >= 0) i++;
    } else {
      while (i < end && Character.isDigit(buffer.charAt(i))) i++;
      if (i < end && buffer.charAt(i) == '.' && i + 1 < end && Character.isDigit(buffer.charAt(i + 1))) {
        decimal = true;
        i++;
        while (i < end && Character.isDigit(buffer.charAt(i))) i++;
      }
      if (i < end && (buffer.charAt(i) == 'e' || buffer.charAt(i) == 'E')) {
        int j = i + 1;
        if (j < end && (buffer.charAt(j) == '+' || buffer.charAt(j) == '-')) j++;
        if (j < end && Character.isDigit(buffer.charAt(j))) {
          decimal = true;
          i = j;
          while (i < end && Character.isDigit(buffer.charAt(i))) i++;
        }
      }
    }
    IElementType type = decimal ? BraceTokenTypes.DOUBLE_LITERAL : BraceTokenTypes.INTEGER_LITERAL;
    if (i < end) {
      char suffix = Character.toLowerCase(buffer.charAt(i));
      // L applies only to integers: "12L" is a LONG_LITERAL, but "1.5L" stays a DOUBLE_LITERAL and
      // L starts the next token. f and d apply to any number, so "3f" is a FLOAT_LITERAL.
      if (suffix == 'l' && !decimal) { type = BraceTokenTypes.LONG_LITERAL; i++; }
      else if (suffix == 'f') { type = BraceTokenTypes.FLOAT_LITERAL; i++; }
      else if (suffix == 'd') { type = BraceTokenTypes.DOUBLE_LITERAL; i++; }
    }
    tokenEnd = i;
    return type;
  }
}
