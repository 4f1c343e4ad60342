// Stand-in for the IDE's com.intellij.spring.model.utils.SpringReferenceUtils (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public final class SpringReferenceUtils {
    private SpringReferenceUtils() {
    }

    /** The references of the packages named in the text, separated by commas, semicolons or white space. */
    public static PsiReference[] getPsiPackagesReferences(PsiElement element, String text, int startInElement) {
        return getPsiPackagesReferences(element, text, startInElement, ",; \n\t", null);
    }

    /** The references of the packages named in the text between the delimiters: one a dot-separated part of each. */
    public static PsiReference[] getPsiPackagesReferences(PsiElement element, String text, int startInElement,
                                                          String delimiters, GlobalSearchScope scope) {
        List<PsiReference> references = new ArrayList<>();
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = start;
            while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
                end++;
            }
            if (end > start) {
                references.addAll(List.of(new JavaClassReferenceProvider().getReferencesByString(text.substring(start, end), element, startInElement + start)));
            }
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }
}
