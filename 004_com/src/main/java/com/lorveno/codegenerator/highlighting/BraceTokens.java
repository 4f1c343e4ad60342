/*
 * Element types of the codegen language, each created with its debug name. The first group are
 * leaf tokens; GeneratorFlexLexer produces all of them except COMMENT. The second group are
 * composite node kinds for the parser's tree.
 */
package com.lorveno.codegenerator.highlighting;

import com.intellij.psi.tree.IElementType;

// Token and element types of the codegen language: a mapper statement parameter
// #{name.path:TYPE, key=value, …} as CodeParser reads it (start rule: START item colon-clause? list END).
public interface BraceTokens {
  /**
   * START spans the two characters "#{" as one token, and END is the lone "}" closing it.
   */
  IElementType START = new BuildFlags("#{");
  IElementType END = new BuildFlags("}");
  /**
   * IDENTIFIER and NUMBER cover whole runs of characters, such as "name" or "42", not single
   * characters.
   */
  IElementType IDENTIFIER = new BuildFlags("IDENTIFIER");
  IElementType NUMBER = new BuildFlags("NUMBER");
  IElementType ASSIGN = new BuildFlags("=");
  IElementType COMMA = new BuildFlags(",");
  IElementType DOT = new BuildFlags(".");
  IElementType COLON = new BuildFlags(":");
  IElementType OPEN = new BuildFlags("(");
  IElementType CLOSE = new BuildFlags(")");
  IElementType COMMENT = new BuildFlags("COMMENT");

  /**
   * These types never come from the lexer; they name subtrees the parser builds over runs of the
   * tokens above.
   */
  IElementType BLOCK = new BuildFlags("BLOCK");
  IElementType NAME = new BuildFlags("NAME");
  IElementType LITERAL = new BuildFlags("LITERAL");
  IElementType LIST = new BuildFlags("LIST");
  IElementType EXPRESSION = new BuildFlags("EXPRESSION");
  IElementType SEQUENCE = new BuildFlags("SEQUENCE");
  IElementType COLON_CLAUSE = new BuildFlags("COLON_CLAUSE");
  IElementType ATOM = new BuildFlags("ATOM");
  IElementType SIMPLE_NAME = new BuildFlags("SIMPLE_NAME");
  IElementType QUALIFIED_NAME = new BuildFlags("QUALIFIED_NAME");
  IElementType REFERENCE_EXPRESSION = new BuildFlags("REFERENCE_EXPRESSION");
  IElementType PARENS = new BuildFlags("PARENS");
}
