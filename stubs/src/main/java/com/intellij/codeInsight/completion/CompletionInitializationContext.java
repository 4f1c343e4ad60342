// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionInitializationContext (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

/** What a contributor may adjust before completion starts. */
public class CompletionInitializationContext {
}
