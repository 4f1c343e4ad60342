// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionType (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

public enum CompletionType {
    BASIC, SMART, CLASS_NAME
}
