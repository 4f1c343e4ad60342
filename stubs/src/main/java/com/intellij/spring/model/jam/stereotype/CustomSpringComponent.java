// Stand-in for the IDE's com.intellij.spring.model.jam.stereotype.CustomSpringComponent (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.jam.stereotype;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.CommonSpringBean;

/** A bean of the class itself, as a discoverer reports it. */
public class CustomSpringComponent implements CommonSpringBean {
    private final PsiClass psiClass;

    public CustomSpringComponent(PsiClass psiClass) {
        this.psiClass = psiClass;
    }

    public PsiClass getBeanClass() {
        return psiClass;
    }
}
