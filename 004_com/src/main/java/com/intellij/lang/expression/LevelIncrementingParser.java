/*
 * Adapts expression parsing to the generated-parser callback, calling
 * ExpressionParser.parseNotFollowedBy one nesting level deeper.
 */
package com.intellij.lang.expression;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

final class LevelIncrementingParser implements GeneratedParserUtilBase.Parser {
  public boolean parse(PsiBuilder javaParser, int level) {
    return ExpressionParser.parseNotFollowedBy(javaParser, level + 1);
  }
}
