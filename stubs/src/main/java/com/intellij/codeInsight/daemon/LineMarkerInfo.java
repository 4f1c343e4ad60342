// Stand-in for the IDE's com.intellij.codeInsight.daemon.LineMarkerInfo (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public class LineMarkerInfo<T extends PsiElement> {
    private final T element;

    public LineMarkerInfo(T element) {
        this.element = element;
    }

    public T getElement() {
        return element;
    }
}
