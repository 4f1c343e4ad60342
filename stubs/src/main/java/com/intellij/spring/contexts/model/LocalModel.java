// Stand-in for the IDE's com.intellij.spring.contexts.model.LocalModel (the Spring plugin, not on Maven Central).
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

/** The Spring model of one configuration (an XML file or an annotated class) of a module. */
public interface LocalModel<T extends PsiElement> {
    Module getModule();

    T getConfig();
}
