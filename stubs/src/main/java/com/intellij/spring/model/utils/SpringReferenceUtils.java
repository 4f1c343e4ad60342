// Stand-in for the IDE's com.intellij.spring.model.utils.SpringReferenceUtils (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;

public final class SpringReferenceUtils {
    private SpringReferenceUtils() {
    }

    /** The stand-in host builds no package pattern references: none. */
    public static PsiReference[] getPsiPackagesReferences(PsiElement element, String text, int startInElement) {
        return PsiReference.EMPTY_ARRAY;
    }

    /** The stand-in host builds no package pattern references: none. */
    public static PsiReference[] getPsiPackagesReferences(PsiElement element, String text, int startInElement,
                                                          String delimiters, GlobalSearchScope scope) {
        return PsiReference.EMPTY_ARRAY;
    }
}
