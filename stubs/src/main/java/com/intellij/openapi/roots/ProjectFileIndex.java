// Stand-in for the IDE's com.intellij.openapi.roots.ProjectFileIndex (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface ProjectFileIndex {
    static ProjectFileIndex getInstance(Project project) {
        return project.getService(ProjectFileIndex.class);
    }

    VirtualFile getSourceRootForFile(VirtualFile file);
}
