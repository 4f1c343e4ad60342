// Stand-in for the IDE's interface com.intellij.codeInspection.LocalQuickFix (the IDE is not on Maven Central).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

    String getFamilyName();

    default String getName() {
        return getFamilyName();
    }

    void applyFix(Project project, ProblemDescriptor descriptor);
}
