// Stand-in for the IDE's com.intellij.openapi.roots.ProjectRootManager (not in the kotlin-compiler jar).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The project's roots; the stand-in host's project has its folder as its one content root. */
public class ProjectRootManager {
    private final Project project;

    private ProjectRootManager(Project project) {
        this.project = project;
    }

    public static ProjectRootManager getInstance(Project project) {
        // A new object each call, unlike the IDE's project service.
        return new ProjectRootManager(project);
    }

    public VirtualFile[] getContentRoots() {
        VirtualFile baseDir = project.getBaseDir();
        return baseDir == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{baseDir};
    }
}
