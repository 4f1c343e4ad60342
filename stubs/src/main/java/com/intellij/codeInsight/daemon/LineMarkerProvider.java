// Stand-in for the IDE's com.intellij.codeInsight.daemon.LineMarkerProvider (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public interface LineMarkerProvider {
    LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);

    /** The markers that take longer to find, of all the file's elements at once, after each element's quick one. */
    default void collectSlowLineMarkers(List<? extends PsiElement> elements, Collection<? super LineMarkerInfo<?>> result) {
    }
}
