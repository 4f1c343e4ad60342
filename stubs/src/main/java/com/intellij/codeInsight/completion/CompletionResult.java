// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionResult (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** An element another contributor offered. */
public class CompletionResult {
    private final LookupElement lookupElement;

    public CompletionResult(LookupElement lookupElement) {
        this.lookupElement = lookupElement;
    }

    public LookupElement getLookupElement() {
        return lookupElement;
    }
}
