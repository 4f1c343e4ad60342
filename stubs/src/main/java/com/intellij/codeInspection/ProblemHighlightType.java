// Stand-in for the IDE's com.intellij.codeInspection.ProblemHighlightType (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

public enum ProblemHighlightType {
    GENERIC_ERROR_OR_WARNING, LIKE_UNKNOWN_SYMBOL, LIKE_DEPRECATED, LIKE_UNUSED_SYMBOL, ERROR, WARNING, GENERIC_ERROR,
    INFO, WEAK_WARNING, INFORMATION
}
