package com.intellij.lang.a.c;

import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.lang.a.g.u;

/**
 * @Description: 处理输入",'时自动补齐
 */
public class f extends SimpleTokenSetQuoteHandler {

    /**
     * Auto-pairs quotes for the token set u.b, which is meant to cover both quote styles.
     */
    public f() {
        super(u.b);
    }
}
