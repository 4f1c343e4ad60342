/*
 * Pairs an IntelliJ PsiClass with a ColumnSource stored under the name listenerProvider. Both
 * fields are plain mutable references that start null and change only through the setters.
 */
package com.lorveno.codegenerator.model;

import com.intellij.psi.PsiClass;

public class ClassContext {
    private PsiClass psiClass;
    private ColumnSource listenerProvider;

    public ClassContext() {
    }

    public PsiClass getPsiClass() {
        return this.psiClass;
    }

    public void setPsiClass(PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    public ColumnSource getListenerProvider() {
        return this.listenerProvider;
    }

    public void setListenerProvider(ColumnSource listenerProvider) {
        this.listenerProvider = listenerProvider;
    }
}
