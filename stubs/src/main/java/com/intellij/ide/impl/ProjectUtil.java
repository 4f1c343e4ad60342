// Stand-in for the IDE's com.intellij.ide.impl.ProjectUtil: opening a folder as a project, which the stand-in host can't.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public final class ProjectUtil {
    private ProjectUtil() {
    }

    public static Project openOrImport(String path, Project projectToClose, boolean forceOpenInNewFrame) {
        // Opens nothing and gives null; the IDE opens the project.
        return null;
    }
}
