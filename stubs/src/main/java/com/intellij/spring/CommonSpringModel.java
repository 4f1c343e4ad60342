// Stand-in for the IDE's com.intellij.spring.CommonSpringModel (the Spring plugin, not on Maven Central).
package com.intellij.spring;

import com.intellij.spring.model.SpringBeanPointer;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public interface CommonSpringModel {
    Set<? extends CommonSpringModel> getModelsToProcess();

    default Collection<SpringBeanPointer<?>> getAllDomBeans() {
        return Collections.emptyList();
    }
}
