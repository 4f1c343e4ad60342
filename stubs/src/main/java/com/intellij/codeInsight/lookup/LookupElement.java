// Stand-in for the IDE's class com.intellij.codeInsight.lookup.LookupElement (the IDE is not on Maven Central).
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

public abstract class LookupElement {
    public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

    public abstract String getLookupString();

    public Set<String> getAllLookupStrings() {
        return Collections.singleton(getLookupString());
    }

    public Object getObject() {
        return this;
    }

    public PsiElement getPsiElement() {
        Object o = getObject();
        return o instanceof PsiElement ? (PsiElement) o : null;
    }

    /**
     * Always true here; the IDE also checks that the element's PSI object is still valid.
     */
    public boolean isValid() {
        return true;
    }

    /** Called when the element is chosen, after its lookup string replaced the prefix. */
    public void handleInsert(com.intellij.codeInsight.completion.InsertionContext context) {
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
