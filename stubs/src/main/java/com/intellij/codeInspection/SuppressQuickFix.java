// Stand-in for the IDE's interface com.intellij.codeInspection.SuppressQuickFix (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

public interface SuppressQuickFix extends LocalQuickFix {
    SuppressQuickFix[] EMPTY_ARRAY = new SuppressQuickFix[0];
}
