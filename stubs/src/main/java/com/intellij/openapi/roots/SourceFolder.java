// Stand-in for the IDE's interface com.intellij.openapi.roots.SourceFolder (the IDE is not on Maven Central).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface SourceFolder {
    VirtualFile getFile();
}
