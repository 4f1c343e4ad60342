// Stand-in for the IDE's com.intellij.codeInspection.LocalQuickFix (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

    default String getName() {
        return getFamilyName();
    }

    String getFamilyName();

    void applyFix(Project project, ProblemDescriptor descriptor);

    default boolean startInWriteAction() {
        return true;
    }
}
