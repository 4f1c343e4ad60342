// Stand-in for the IDE's com.intellij.openapi.project.ProjectManager (not in the kotlin-compiler jar):
// an application service; the stand-in host registers the one that knows its open projects.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

public abstract class ProjectManager {
    public static ProjectManager getInstance() {
        return ApplicationManager.getApplication().getService(ProjectManager.class);
    }

    public abstract Project @NotNull [] getOpenProjects();

    /** The template project of new projects; the stand-in host has none. */
    public Project getDefaultProject() {
        return null;
    }
}
