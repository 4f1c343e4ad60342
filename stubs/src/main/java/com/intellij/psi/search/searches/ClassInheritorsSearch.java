// Stand-in for the IDE's com.intellij.psi.search.searches.ClassInheritorsSearch (not in the kotlin-compiler jar): the
// classes of the project's Java files in the scope that inherit the class (directly, or at any depth when checkDeep),
// anonymous ones only when asked (the IDE reads its indexes).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import standin.host.ProjectFiles;

import java.util.stream.Collectors;

public class ClassInheritorsSearch {
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        return search(aClass, scope, checkDeep, true, true);
    }

    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep, boolean checkInheritance,
                                         boolean includeAnonymous) {
        return new CollectionQuery<>(ProjectFiles.classes(aClass.getProject(), scope).stream()
                .filter(c -> includeAnonymous || !(c instanceof PsiAnonymousClass))
                .filter(c -> c.isInheritor(aClass, checkDeep)).collect(Collectors.toList()));
    }
}
