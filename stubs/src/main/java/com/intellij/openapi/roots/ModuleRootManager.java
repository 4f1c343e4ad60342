// Stand-in for the IDE's class com.intellij.openapi.roots.ModuleRootManager (the IDE is not on Maven Central).
// The core environment has no modules, so a module has no content entries.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public class ModuleRootManager {
    private static final ContentEntry[] NO_ENTRIES = new ContentEntry[0];

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager();
    }

    public ContentEntry[] getContentEntries() {
        return NO_ENTRIES;
    }
}
