// Stand-in for the IDE's com.intellij.psi.search.searches.AllClassesSearch (not in the kotlin-compiler jar).
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.Collections;

/** Without the IDE's indexes no class is found. */
public class AllClassesSearch {
    public static Query<PsiClass> search(SearchScope scope, Project project) {
        return new CollectionQuery<>(Collections.<PsiClass>emptyList());
    }
}
