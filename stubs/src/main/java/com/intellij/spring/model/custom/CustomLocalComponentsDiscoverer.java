// Stand-in for the IDE's com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.custom;

import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.model.CommonSpringBean;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Extension (spring.customLocalComponentsDiscoverer): beans of a Spring model that no bean definition declares. */
public abstract class CustomLocalComponentsDiscoverer {
    @NotNull
    public abstract Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel model);
}
