// Stand-in for the IDE's com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
    public RelatedItemLineMarkerInfo(T element) {
        super(element);
    }
}
