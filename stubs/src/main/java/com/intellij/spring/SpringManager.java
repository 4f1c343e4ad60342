// Stand-in for the IDE's com.intellij.spring.SpringManager (the Spring plugin, not on Maven Central).
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Set;

public class SpringManager {
    public static SpringManager getInstance(Project project) {
        // Gives a new instance on every call, unlike the IDE, where this is one service per
        // project.
        return new SpringManager();
    }

    /** The stand-in host knows no Spring contexts: the combined model of a module holds no models. */
    public CommonSpringModel getCombinedModel(Module module) {
        return new CommonSpringModel() {
            @Override
            public Set<CommonSpringModel> getModelsToProcess() {
                return Collections.emptySet();
            }
        };
    }
}
