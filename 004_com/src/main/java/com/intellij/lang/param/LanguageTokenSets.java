/*
 * Groups token types from BraceTokenTypes into platform TokenSets for reuse in classifying tokens.
 * The basic sets are built by field initializers, and the static block then combines them.
 * TokenSet membership works like a set, so a token that appears in several groups is stored once
 * in any union.
 */
package com.intellij.lang.param;

import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.psi.tree.TokenSet;

public class LanguageTokenSets implements BraceTokenTypes {
  public static final TokenSet NUMBER_LITERALS = TokenSet.create(INTEGER_LITERAL, LONG_LITERAL, DOUBLE_LITERAL, FLOAT_LITERAL);
  public static final TokenSet TEXT_LITERALS = TokenSet.create(CHARACTER_LITERAL, STRING_LITERAL);
  public static final TokenSet KEYWORDS = TokenSet.create(NEW_KEYWORD, TRUE_KEYWORD, FALSE_KEYWORD, NULL_KEYWORD);
  public static final TokenSet UNARY_OPERATORS = TokenSet.create(EXCL, TILDE, UNARY_MINUS);
  public static final TokenSet ADDITIVE_OPERATORS = TokenSet.create(PLUS, MINUS);
  public static final TokenSet MULTIPLICATIVE_OPERATORS = TokenSet.create(ASTERISK, DIV, PERC);
  public static final TokenSet SHIFT_OPERATORS = TokenSet.create(LTLT, GTGT);
  public static final TokenSet EQUALITY_OPERATORS = TokenSet.create(EQEQ, NE, EQEQEQ, NEEQ);
  public static final TokenSet BITWISE_OPERATORS = TokenSet.create(AND, OR, XOR);
  public static final TokenSet LOGICAL_OPERATORS = TokenSet.create(ANDAND, OROR);
  /**
   * Shares PLUS and MINUS with ADDITIVE_OPERATORS and adds increment and decrement.
   */
  public static final TokenSet ARITHMETIC_OPERATORS = TokenSet.create(PLUS, MINUS, PLUSPLUS, MINUSMINUS);
  public static final TokenSet ARITHMETIC_OPERATORS_EXTENDED = TokenSet.orSet(ARITHMETIC_OPERATORS, TokenSet.create(LPARENTH));
  public static final TokenSet PREFIX_AND_BINARY_OPERATORS;
  public static final TokenSet RELATIONAL_OPERATORS;
  public static final TokenSet OPERATIONS;
  
  static {
    // This runs after the field initializers above, so the sets it joins already exist. It assigns
    // PREFIX_AND_BINARY_OPERATORS and RELATIONAL_OPERATORS inside the expression and makes
    // OPERATIONS their union. RELATIONAL_OPERATORS holds the comparison tokens and also
    // parentheses, brackets, braces, dot, comma, question mark, colon, EQ, semicolon and ARROW.
    OPERATIONS = TokenSet.orSet(PREFIX_AND_BINARY_OPERATORS = TokenSet.orSet(UNARY_OPERATORS, ADDITIVE_OPERATORS, MULTIPLICATIVE_OPERATORS, SHIFT_OPERATORS, EQUALITY_OPERATORS, BITWISE_OPERATORS, LOGICAL_OPERATORS, ARITHMETIC_OPERATORS), RELATIONAL_OPERATORS = TokenSet.create(LPARENTH, RPARENTH, LT, INSTANCEOF_KEYWORD, GT, LE, GE, DOT, COMMA, QUEST, COLON, LBRACKET, RBRACKET, LBRACE, RBRACE, EQ, SEMICOLON, ARROW));
  }
}
