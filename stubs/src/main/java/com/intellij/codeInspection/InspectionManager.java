// Stand-in for the IDE's com.intellij.codeInspection.InspectionManager (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

/** The project's inspection manager, handed to inspections and problem holders. */
public class InspectionManager {
    private final Project project;

    protected InspectionManager(Project project) {
        this.project = project;
    }

    public static InspectionManager getInstance(Project project) {
        // A new manager on each call, unlike the IDE's per-project service.
        return new InspectionManager(project);
    }

    public Project getProject() {
        return project;
    }
}
