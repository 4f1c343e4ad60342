/*
 * A recovery predicate for block sections. It delegates to parseNotSeparator one level deeper, so
 * it holds while the next token is neither END nor COMMA.
 */
package com.lorveno.codegenerator.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

final class NotLookaheadParser implements GeneratedParserUtilBase.Parser {

    public boolean parse(final PsiBuilder builder_, final int level_) {
        return CodeParser.parseNotSeparator(builder_, level_+1);
    }
}
