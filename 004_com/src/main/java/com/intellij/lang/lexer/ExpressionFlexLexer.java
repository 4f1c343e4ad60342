/*
 * Lexer core whose reset also calls onReset once the inherited reset has finished.
 */
package com.intellij.lang.lexer;

class ExpressionFlexLexer extends ExpressionLexerCore
{
  @Override
  public void reset(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.reset(buffer, startOffset, endOffset, initialState);
    onReset();
  }
}
