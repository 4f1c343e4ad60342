// Stand-in for the IDE's com.intellij.openapi.roots.ContentEntry (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

public interface ContentEntry {
    String getUrl();

    SourceFolder[] getSourceFolders();

    List<SourceFolder> getSourceFolders(JpsModuleSourceRootType<?> rootType);

    SourceFolder addSourceFolder(VirtualFile file, JpsModuleSourceRootType<?> rootType);
}
