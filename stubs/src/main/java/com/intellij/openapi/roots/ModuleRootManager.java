// Stand-in for the IDE's com.intellij.openapi.roots.ModuleRootManager (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

public abstract class ModuleRootManager {
    public static ModuleRootManager getInstance(Module module) {
        return module.getService(ModuleRootManager.class);
    }

    public abstract VirtualFile[] getContentRoots();

    public abstract List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType);

    /** The URLs of the module's source roots; the stand-in knows none. */
    public String[] getSourceRootUrls(boolean includingTests) {
        return new String[0];
    }

    public ContentEntry[] getContentEntries() {
        return new ContentEntry[0];
    }

    public ModifiableRootModel getModifiableModel() {
        // Null in this stub; the IDE's gives a model to change and commit.
        return null;
    }
}
