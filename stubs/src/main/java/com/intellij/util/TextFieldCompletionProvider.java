// Stand-in for the IDE's com.intellij.util.TextFieldCompletionProvider (not in the kotlin-compiler jar): what a
// completing text field offers for its text.
package com.intellij.util;

import com.intellij.codeInsight.completion.CompletionResultSet;

public abstract class TextFieldCompletionProvider {
    protected abstract void addCompletionVariants(String text, int offset, String prefix, CompletionResultSet result);
}
