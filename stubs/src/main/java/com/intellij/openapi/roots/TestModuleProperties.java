// Stand-in for the IDE's com.intellij.openapi.roots.TestModuleProperties (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public abstract class TestModuleProperties {
    public static TestModuleProperties getInstance(Module module) {
        return module.getService(TestModuleProperties.class);
    }

    public abstract Module getProductionModule();
}
