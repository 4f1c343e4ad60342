/*
 * Wraps a new ExpressionFlexLexer in the platform FlexAdapter so it can be used as an IntelliJ
 * Lexer.
 */
package com.intellij.lang.lexer;

import com.intellij.lexer.FlexAdapter;

public class LanguageLexer extends FlexAdapter {
  public LanguageLexer() {
    super(new ExpressionFlexLexer());
  }
}
