// Stand-in for the IDE's interface com.intellij.openapi.roots.ContentEntry (the IDE is not on Maven Central).
package com.intellij.openapi.roots;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

public interface ContentEntry {
    List<SourceFolder> getSourceFolders(JpsModuleSourceRootType<?> rootType);
}
