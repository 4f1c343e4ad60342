// Stand-in for the IDE's com.intellij.profile.codeInspection.InspectionProfileManager (not in the kotlin-compiler jar).
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;

/** The project's inspection profile: without the IDE's inspections it holds none of them. */
public class InspectionProfileManager {
    private static final InspectionProfileManager INSTANCE = new InspectionProfileManager();
    private final InspectionProfileImpl currentProfile = new InspectionProfileImpl();

    public static InspectionProfileManager getInstance(Project project) {
        // One profile for all projects; the project argument is ignored.
        return INSTANCE;
    }

    public InspectionProfileImpl getCurrentProfile() {
        return currentProfile;
    }
}
