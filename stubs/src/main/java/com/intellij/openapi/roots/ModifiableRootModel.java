// Stand-in for the IDE's com.intellij.openapi.roots.ModifiableRootModel (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

public interface ModifiableRootModel {
    List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType);

    VirtualFile[] getContentRoots();

    ContentEntry[] getContentEntries();

    void commit();
}
