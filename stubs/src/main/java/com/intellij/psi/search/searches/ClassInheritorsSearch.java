// Stand-in for the IDE's com.intellij.psi.search.searches.ClassInheritorsSearch (not in the kotlin-compiler jar).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.Collections;

/** Without the IDE's indexes no inheritor is found. */
public class ClassInheritorsSearch {
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        return new CollectionQuery<>(Collections.emptyList());
    }

    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep, boolean checkInheritance,
                                         boolean includeAnonymous) {
        return search(aClass, scope, checkDeep);
    }
}
