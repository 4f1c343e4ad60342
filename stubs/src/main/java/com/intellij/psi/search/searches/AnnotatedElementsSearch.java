// Stand-in for the IDE's com.intellij.psi.search.searches.AnnotatedElementsSearch (not in the kotlin-compiler jar).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.Collections;

public class AnnotatedElementsSearch {
    public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) {
        return new CollectionQuery<>(Collections.<PsiClass>emptyList());
    }
}
