// Stand-in for the IDE's com.intellij.openapi.project.ProjectUtil: the project's folder.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectUtil {
    private ProjectUtil() {
    }

    public static VirtualFile guessProjectDir(Project project) {
        String basePath = project.getBasePath();
        return basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
    }
}
