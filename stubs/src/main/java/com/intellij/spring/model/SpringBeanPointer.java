// Stand-in for the IDE's com.intellij.spring.model.SpringBeanPointer (the Spring plugin, not on Maven Central).
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public interface SpringBeanPointer<T extends CommonSpringBean> {
    PsiClass getBeanClass();

    T getSpringBean();
}
