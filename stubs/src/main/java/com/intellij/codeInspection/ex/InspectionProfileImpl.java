// Stand-in for the IDE's com.intellij.codeInspection.ex.InspectionProfileImpl (not in the kotlin-compiler jar).
package com.intellij.codeInspection.ex;

import com.intellij.openapi.project.Project;

public class InspectionProfileImpl {
    /** The profile's tool of that short name; the stand-in profile has none. */
    public InspectionToolWrapper getInspectionTool(String shortName, Project project) {
        return null;
    }
}
