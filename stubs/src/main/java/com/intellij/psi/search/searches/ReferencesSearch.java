// Stand-in for the IDE's com.intellij.psi.search.searches.ReferencesSearch (not in the kotlin-compiler jar).
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.Collections;

public class ReferencesSearch {
    /** The references to an element in a scope: none here, where no searcher runs. */
    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope) {
        return new CollectionQuery<>(Collections.emptyList());
    }

    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope, boolean ignoreAccessScope) {
        return search(element, searchScope);
    }

    public static class SearchParameters {
        private final PsiElement elementToSearch;
        private final SearchRequestCollector optimizer = new SearchRequestCollector();

        public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
            this.elementToSearch = elementToSearch;
        }

        public PsiElement getElementToSearch() {
            return elementToSearch;
        }

        public SearchRequestCollector getOptimizer() {
            return optimizer;
        }

        public Project getProject() {
            return elementToSearch.getProject();
        }
    }
}
