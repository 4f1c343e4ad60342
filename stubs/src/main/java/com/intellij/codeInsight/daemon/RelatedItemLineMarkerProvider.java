// Stand-in for the IDE's com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

/** Collects the navigation markers of each element of the file, among its slow markers. */
public abstract class RelatedItemLineMarkerProvider implements LineMarkerProvider {
    @Override
    public RelatedItemLineMarkerInfo<?> getLineMarkerInfo(PsiElement element) {
        return null;
    }

    @Override
    public void collectSlowLineMarkers(List<? extends PsiElement> elements, Collection<? super LineMarkerInfo<?>> result) {
        for (PsiElement element : elements) {
            collectNavigationMarkers(element, result);
        }
    }

    protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    }
}
