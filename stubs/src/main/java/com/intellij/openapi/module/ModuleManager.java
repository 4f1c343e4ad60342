// Stand-in for the IDE's com.intellij.openapi.module.ModuleManager (not in the kotlin-compiler jar).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public abstract class ModuleManager {
    public static ModuleManager getInstance(Project project) {
        return project.getService(ModuleManager.class);
    }

    public abstract Module[] getModules();
}
