// Stand-in for the IDE's com.intellij.openapi.startup.StartupActivity (not in the kotlin-compiler jar).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
    void runActivity(@NotNull Project project);
}
