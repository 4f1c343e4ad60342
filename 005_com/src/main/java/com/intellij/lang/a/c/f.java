package com.intellij.lang.a.c;

import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.lang.param.LanguageTokenSets;

/**
 * @Description: 处理输入",'时自动补齐
 */
public class f extends SimpleTokenSetQuoteHandler {

    /**
     * Auto-pairs quotes for the token set TEXT_LITERALS, which is meant to cover both quote styles.
     */
    public f() {
        super(LanguageTokenSets.TEXT_LITERALS);
    }
}
