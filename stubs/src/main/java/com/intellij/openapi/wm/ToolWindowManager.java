// Stand-in for the IDE's com.intellij.openapi.wm.ToolWindowManager (not in the kotlin-compiler jar).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public abstract class ToolWindowManager {
    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    public abstract ToolWindow getToolWindow(String id);
}
