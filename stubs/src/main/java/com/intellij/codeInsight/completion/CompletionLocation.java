// Stand-in for the IDE's com.intellij.codeInsight.completion.CompletionLocation (not in the kotlin-compiler jar).
package com.intellij.codeInsight.completion;

public class CompletionLocation {
}
