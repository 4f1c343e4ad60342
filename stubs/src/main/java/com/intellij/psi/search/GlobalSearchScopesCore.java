// Stand-in for the IDE's com.intellij.psi.search.GlobalSearchScopesCore (not in the kotlin-compiler jar).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class GlobalSearchScopesCore {
    /** The stand-in host reads only the production sources as Java (not the test roots): the production scope is the project's scope. */
    public static GlobalSearchScope projectProductionScope(Project project) {
        return GlobalSearchScope.projectScope(project);
    }
}
