// Stand-in for the IDE's com.intellij.execution.filters.ConsoleFilterProvider (not in the kotlin-compiler jar).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ConsoleFilterProvider {
    Filter @NotNull [] getDefaultFilters(@NotNull Project project);
}
