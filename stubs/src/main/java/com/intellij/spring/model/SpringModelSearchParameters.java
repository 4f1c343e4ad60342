// Stand-in for the IDE's com.intellij.spring.model.SpringModelSearchParameters (the Spring plugin, not on Maven Central).
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public abstract class SpringModelSearchParameters {
    public static BeanClass byClass(PsiClass psiClass) {
        return new BeanClass(psiClass);
    }

    /** A search for the beans of a class. */
    public static class BeanClass extends SpringModelSearchParameters {
        private final PsiClass searchClass;

        BeanClass(PsiClass searchClass) {
            this.searchClass = searchClass;
        }

        public PsiClass getSearchClass() {
            return searchClass;
        }
    }
}
