// Stand-in for the IDE's com.intellij.codeInsight.editorActions.QuoteHandler (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions;

public interface QuoteHandler {
}
