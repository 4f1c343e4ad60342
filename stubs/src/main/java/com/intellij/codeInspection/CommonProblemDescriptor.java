// Stand-in for the IDE's com.intellij.codeInspection.CommonProblemDescriptor (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

public interface CommonProblemDescriptor {
    String getDescriptionTemplate();

    /** The quick fixes offered with the problem. */
    default LocalQuickFix[] getFixes() {
        return LocalQuickFix.EMPTY_ARRAY;
    }
}
