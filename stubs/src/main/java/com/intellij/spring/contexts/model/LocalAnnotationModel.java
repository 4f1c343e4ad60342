// Stand-in for the IDE's com.intellij.spring.contexts.model.LocalAnnotationModel (the Spring plugin, not on Maven Central).
package com.intellij.spring.contexts.model;

import com.intellij.psi.PsiClass;

public interface LocalAnnotationModel extends LocalModel<PsiClass> {
}
