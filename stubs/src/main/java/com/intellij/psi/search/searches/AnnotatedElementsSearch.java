// Stand-in for the IDE's com.intellij.psi.search.searches.AnnotatedElementsSearch (not in the kotlin-compiler jar): the
// classes of the project's Java files in the scope that carry the annotation (the IDE reads its indexes).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import standin.host.ProjectFiles;

import java.util.stream.Collectors;

public class AnnotatedElementsSearch {
    public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) {
        String name = annotationClass.getQualifiedName();
        return new CollectionQuery<>(ProjectFiles.classes(annotationClass.getProject(), scope).stream()
                .filter(c -> name != null && c.hasAnnotation(name)).collect(Collectors.toList()));
    }
}
