// Stand-in for the IDE's class com.intellij.navigation.GotoRelatedItem (not in the kotlin-compiler jar): an item of
// the IDE's Go to Related Symbol list.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
    private final PsiElement element;

    public GotoRelatedItem(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }
}
