// Stand-in for the IDE's com.intellij.openapi.roots.ContentEntry (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public interface ContentEntry {
    String getUrl();

    SourceFolder[] getSourceFolders();

    SourceFolder addSourceFolder(VirtualFile file, JpsModuleSourceRootType<?> rootType);
}
