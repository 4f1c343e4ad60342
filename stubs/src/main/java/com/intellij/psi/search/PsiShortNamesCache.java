// Stand-in for the IDE's com.intellij.psi.search.PsiShortNamesCache (not in the kotlin-compiler jar).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

public abstract class PsiShortNamesCache {
    public static PsiShortNamesCache getInstance(Project project) {
        return project.getService(PsiShortNamesCache.class);
    }

    public abstract PsiClass[] getClassesByName(String name, GlobalSearchScope scope);

    public abstract PsiFile[] getFilesByName(String name);
}
