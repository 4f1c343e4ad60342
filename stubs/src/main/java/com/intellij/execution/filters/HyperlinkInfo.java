// Stand-in for the IDE's com.intellij.execution.filters.HyperlinkInfo (not in the kotlin-compiler jar).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
    void navigate(Project project);
}
