/*
 * Declares every token and node type of the language as an ExpressionElementType constant, which
 * the lexer, highlighter and token sets compare by reference. Each new call makes a distinct type,
 * while an alias line assigns an existing one, so both names are one object and == matches either.
 * The string given is the type's debug name: the operator or keyword text for tokens, an
 * upper-case label for literals and nodes.
 */
package com.intellij.lang.parsing;

import com.intellij.lang.param.ExpressionElementType;
import com.intellij.psi.tree.IElementType;

// Token and element types of the test="…" expression language. Where the files read one type under two names
// (the parser's and the token sets'), the second name stands for the same type.
public interface BraceTokenTypes {
  /**
   * The lexer returns this for any word not in its keyword map, including words that differ from a
   * keyword only in case.
   */
  IElementType IDENTIFIER = new ExpressionElementType("IDENTIFIER");
  IElementType INTEGER_LITERAL = new ExpressionElementType("INTEGER_LITERAL");
  IElementType LONG_LITERAL = new ExpressionElementType("LONG_LITERAL");
  IElementType DOUBLE_LITERAL = new ExpressionElementType("DOUBLE_LITERAL");
  IElementType FLOAT_LITERAL = new ExpressionElementType("FLOAT_LITERAL");
  /**
   * The lexer gives this only for single-quoted text of one character or one escape; other
   * single-quoted text is a STRING_LITERAL.
   */
  IElementType CHARACTER_LITERAL = new ExpressionElementType("CHARACTER_LITERAL");
  IElementType STRING_LITERAL = new ExpressionElementType("STRING_LITERAL");

  IElementType NEW_KEYWORD = new ExpressionElementType("new");
  IElementType TRUE_KEYWORD = new ExpressionElementType("true");
  IElementType FALSE_KEYWORD = new ExpressionElementType("false");
  IElementType NULL_KEYWORD = new ExpressionElementType("null");
  IElementType INSTANCEOF_KEYWORD = new ExpressionElementType("instanceof");
  /**
   * This one type covers both and and or, so telling them apart needs the token text.
   */
  IElementType BOOLEAN_OP = new ExpressionElementType("BOOLEAN_OP");

  IElementType LPARENTH = new ExpressionElementType("(");
  IElementType RPARENTH = new ExpressionElementType(")");
  /**
   * OPEN_PAREN is the very LPARENTH object, so a check against either name matches a '(' token;
   * CLOSE_PAREN works the same way.
   */
  IElementType OPEN_PAREN = LPARENTH;
  IElementType CLOSE_PAREN = RPARENTH;
  IElementType LBRACKET = new ExpressionElementType("[");
  IElementType RBRACKET = new ExpressionElementType("]");
  IElementType LBRACE = new ExpressionElementType("{");
  IElementType RBRACE = new ExpressionElementType("}");
  IElementType DOT = new ExpressionElementType(".");
  IElementType COMMA = new ExpressionElementType(",");
  IElementType COLON = new ExpressionElementType(":");
  IElementType SEMICOLON = new ExpressionElementType(";");
  IElementType QUESTION = new ExpressionElementType("?");
  IElementType QUEST = QUESTION;
  /**
   * The @, $ and # tokens each have their own type here, though the highlighter gives all three
   * the same colour.
   */
  IElementType AT = new ExpressionElementType("@");
  IElementType DOLLAR = new ExpressionElementType("$");
  IElementType NAME_PREFIX = new ExpressionElementType("#");
  IElementType ARROW = new ExpressionElementType("->");
  // the "%{" that opens an expression in the text the quick fixes parse (the formatter puts no space after it)
  IElementType EXPRESSION_START = new ExpressionElementType("%{");

  IElementType PLUS = new ExpressionElementType("+");
  IElementType MINUS = new ExpressionElementType("-");
  /**
   * The lexer yields MINUS for every '-', so unary and binary minus share one type and UNARY_MINUS
   * is only a second name for it.
   */
  IElementType UNARY_MINUS = MINUS;
  IElementType MULTIPLY = new ExpressionElementType("*");
  IElementType ASTERISK = MULTIPLY;
  IElementType DIVIDE = new ExpressionElementType("/");
  IElementType DIV = DIVIDE;
  IElementType REMAINDER = new ExpressionElementType("%");
  IElementType PERC = REMAINDER;
  IElementType INCREMENT = new ExpressionElementType("++");
  IElementType PLUSPLUS = INCREMENT;
  IElementType DECREMENT = new ExpressionElementType("--");
  IElementType MINUSMINUS = DECREMENT;
  IElementType SHIFT_LEFT = new ExpressionElementType("<<");
  IElementType LTLT = SHIFT_LEFT;
  IElementType SHIFT_RIGHT = new ExpressionElementType(">>");
  IElementType GTGT = SHIFT_RIGHT;
  /**
   * ">>>" has no alias, and the lexer tries it before ">>" so that the longer operator wins.
   */
  IElementType UNSIGNED_SHIFT_RIGHT = new ExpressionElementType(">>>");
  IElementType EXCLAMATION = new ExpressionElementType("!");
  IElementType EXCL = EXCLAMATION;
  IElementType TILDE = new ExpressionElementType("~");
  IElementType EQ_EQ = new ExpressionElementType("==");
  IElementType EQEQ = EQ_EQ;
  IElementType NOT_EQ = new ExpressionElementType("!=");
  IElementType NE = NOT_EQ;
  /**
   * "===" and "!==" are types of their own, distinct from "==" and "!=".
   */
  IElementType EQEQEQ = new ExpressionElementType("===");
  IElementType NEEQ = new ExpressionElementType("!==");
  IElementType LT = new ExpressionElementType("<");
  IElementType GT = new ExpressionElementType(">");
  IElementType LE = new ExpressionElementType("<=");
  IElementType GE = new ExpressionElementType(">=");
  IElementType AND = new ExpressionElementType("&");
  IElementType OR = new ExpressionElementType("|");
  IElementType XOR = new ExpressionElementType("^");
  IElementType ANDAND = new ExpressionElementType("&&");
  IElementType OROR = new ExpressionElementType("||");
  /**
   * ASSIGN is this same single '=' type, while "==" is EQ_EQ.
   */
  IElementType EQ = new ExpressionElementType("=");
  IElementType ASSIGN = EQ;
  IElementType PLUS_ASSIGN = new ExpressionElementType("+=");
  IElementType MINUS_ASSIGN = new ExpressionElementType("-=");
  IElementType MULT_ASSIGN = new ExpressionElementType("*=");
  IElementType DIV_ASSIGN = new ExpressionElementType("/=");
  IElementType REMAINDER_ASSIGN = new ExpressionElementType("%=");
  IElementType OR_ASSIGN = new ExpressionElementType("|=");
  IElementType AND_ASSIGN = new ExpressionElementType("&=");
  /**
   * No lexer rule yields these seven types, and their names carry no operator text.
   */
  IElementType ADDITIVE_1 = new ExpressionElementType("ADDITIVE_1");
  IElementType ADDITIVE_2 = new ExpressionElementType("ADDITIVE_2");
  IElementType ADDITIVE_3 = new ExpressionElementType("ADDITIVE_3");
  IElementType ADDITIVE_4 = new ExpressionElementType("ADDITIVE_4");
  IElementType MULTIPLICATIVE_4 = new ExpressionElementType("MULTIPLICATIVE_4");
  IElementType MULTIPLICATIVE_5 = new ExpressionElementType("MULTIPLICATIVE_5");
  IElementType MULTIPLICATIVE_6 = new ExpressionElementType("MULTIPLICATIVE_6");

  /**
   * These are node types for parsed constructs rather than tokens; ElementFactory wraps every node
   * in a plain ASTWrapper, whatever its type.
   */
  IElementType EXPRESSION = new ExpressionElementType("EXPRESSION");
  IElementType ARRAY_ACCESS_EXPRESSION = new ExpressionElementType("ARRAY_ACCESS_EXPRESSION");
  IElementType ARRAY_INITIALIZER_EXPRESSION = new ExpressionElementType("ARRAY_INITIALIZER_EXPRESSION");
  IElementType BINARY_EXPRESSION = new ExpressionElementType("BINARY_EXPRESSION");
  IElementType BLOCK = new ExpressionElementType("BLOCK");
  IElementType BRACED_INITIALIZER_EXPRESSION = new ExpressionElementType("BRACED_INITIALIZER_EXPRESSION");
  IElementType COLON_PAIR = new ExpressionElementType("COLON_PAIR");
  IElementType CONDITIONAL_EXPRESSION = new ExpressionElementType("CONDITIONAL_EXPRESSION");
  IElementType LAMBDA_BLOCK = new ExpressionElementType("LAMBDA_BLOCK");
  IElementType LAMBDA_EXPRESSION = new ExpressionElementType("LAMBDA_EXPRESSION");
  IElementType LITERAL_EXPRESSION = new ExpressionElementType("LITERAL_EXPRESSION");
  IElementType METHOD_CALL_EXPRESSION = new ExpressionElementType("METHOD_CALL_EXPRESSION");
  IElementType NAMED_ARGUMENT = new ExpressionElementType("NAMED_ARGUMENT");
  IElementType NAME_REFERENCE = new ExpressionElementType("NAME_REFERENCE");
  IElementType NEW_EXPRESSION = new ExpressionElementType("NEW_EXPRESSION");
  IElementType NEW_OPERAND = new ExpressionElementType("NEW_OPERAND");
  IElementType PARAMETER_LIST = new ExpressionElementType("PARAMETER_LIST");
  IElementType PARENTHESIZED_EXPRESSION = new ExpressionElementType("PARENTHESIZED_EXPRESSION");
  IElementType QUALIFIED_IDENTIFIER = new ExpressionElementType("QUALIFIED_IDENTIFIER");
  IElementType REFERENCE_EXPRESSION = new ExpressionElementType("REFERENCE_EXPRESSION");
  IElementType UNARY_EXPRESSION = new ExpressionElementType("UNARY_EXPRESSION");
}
