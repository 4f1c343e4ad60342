// Stand-in for the IDE's com.intellij.openapi.wm.ToolWindowFactory (not in the kotlin-compiler jar).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ToolWindowFactory {
    void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow);

    default void init(@NotNull ToolWindow toolWindow) {
    }

    default boolean shouldBeAvailable(@NotNull Project project) {
        return true;
    }

    default boolean isDoNotActivateOnStart() {
        return false;
    }
}
