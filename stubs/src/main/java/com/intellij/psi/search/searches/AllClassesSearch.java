// Stand-in for the IDE's com.intellij.psi.search.searches.AllClassesSearch (not in the kotlin-compiler jar): the named
// classes of the project's Java files in the scope (the IDE reads its indexes).
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import standin.host.ProjectFiles;

import java.util.stream.Collectors;

public class AllClassesSearch {
    public static Query<PsiClass> search(SearchScope scope, Project project) {
        return new CollectionQuery<>(ProjectFiles.classes(project, scope).stream()
                .filter(c -> c.getQualifiedName() != null).collect(Collectors.toList()));
    }
}
