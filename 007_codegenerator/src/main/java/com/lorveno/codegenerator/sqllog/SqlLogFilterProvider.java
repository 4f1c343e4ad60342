/*
 * Gives each console a new SqlLogFilter for its project, so every console keeps its own stored SQL
 * line while sharing the static batch queue.
 */
package com.lorveno.codegenerator.sqllog;

import com.intellij.execution.filters.ConsoleFilterProvider;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class SqlLogFilterProvider implements ConsoleFilterProvider {
    @NotNull
    @Override
    public Filter[] getDefaultFilters(@NotNull Project project) {
        SqlLogFilter filter = new SqlLogFilter(project);
        return new Filter[]{filter};
    }
}
