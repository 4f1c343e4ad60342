// Stand-in for the IDE's com.intellij.openapi.roots.SourceFolder (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface SourceFolder {
    String getUrl();

    VirtualFile getFile();
}
