// Stand-in for the IDE's class com.intellij.codeInsight.completion.util.ParenthesesInsertHandler (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion.util;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

/** Inserts "()" after the element. */
public abstract class ParenthesesInsertHandler<T extends LookupElement> implements InsertHandler<T> {
    public static final ParenthesesInsertHandler<LookupElement> WITH_PARAMETERS = new ParenthesesInsertHandler<LookupElement>() {
    };

    public static final ParenthesesInsertHandler<LookupElement> NO_PARAMETERS = new ParenthesesInsertHandler<LookupElement>() {
    };

    /**
     * Inserts nothing, unlike the IDE's, which adds the parentheses.
     */
    @Override
    public void handleInsert(InsertionContext context, T item) {
    }
}
