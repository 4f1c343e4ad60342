// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionProvider (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

public abstract class CompletionProvider<V extends CompletionParameters> {
    protected abstract void addCompletions(V parameters, ProcessingContext context, CompletionResultSet result);
}
