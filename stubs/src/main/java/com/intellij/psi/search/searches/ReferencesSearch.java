// Stand-in for the IDE's com.intellij.psi.search.searches.ReferencesSearch (not in the kotlin-compiler jar): it runs the
// registered reference searchers (com.intellij.referencesSearch; the stand-in host registers the IDE's own searcher of
// an element's name there), then the word searches they asked its collector for.
package com.intellij.psi.search.searches;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

import java.util.LinkedHashSet;
import java.util.Set;

public class ReferencesSearch {
    public static final ExtensionPointName<QueryExecutor<PsiReference, SearchParameters>> EP_NAME =
            ExtensionPointName.create("com.intellij.referencesSearch");

    /** The references to an element in a scope. */
    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope) {
        return search(element, searchScope, false);
    }

    /**
     * Unlike the IDE, whose query runs its searchers only when it is iterated, this runs the
     * registered searchers and the collected word searches at once and returns their stored
     * results.
     */
    public static Query<PsiReference> search(PsiElement element, SearchScope searchScope, boolean ignoreAccessScope) {
        SearchParameters parameters = new SearchParameters(element, searchScope, ignoreAccessScope);
        Set<PsiReference> found = new LinkedHashSet<>();
        if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(EP_NAME)) {
            for (QueryExecutor<PsiReference, SearchParameters> searcher : EP_NAME.getExtensionList()) {
                searcher.execute(parameters, found::add);
            }
        }
        parameters.getOptimizer().processRequests(found::add);
        return new CollectionQuery<>(found);
    }

    public static class SearchParameters {
        private final PsiElement elementToSearch;
        private final SearchScope scope;
        private final SearchRequestCollector optimizer = new SearchRequestCollector();

        public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
            this.elementToSearch = elementToSearch;
            this.scope = scope;
        }

        /**
         * The constructor drops ignoreAccessScope, so this returns the scope exactly as passed;
         * the IDE narrows it to the element's use scope unless that flag is set.
         */
        public SearchScope getEffectiveSearchScope() {
            return scope;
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
