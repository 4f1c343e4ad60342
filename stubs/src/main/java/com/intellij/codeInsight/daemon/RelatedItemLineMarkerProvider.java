// Stand-in for the IDE's com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Collects the navigation markers of each element that the editor asks about. */
public abstract class RelatedItemLineMarkerProvider implements LineMarkerProvider {
    @Override
    public RelatedItemLineMarkerInfo<?> getLineMarkerInfo(PsiElement element) {
        List<RelatedItemLineMarkerInfo<?>> result = new ArrayList<>();
        collectNavigationMarkers(element, result);
        return result.isEmpty() ? null : result.get(0);
    }

    protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    }
}
