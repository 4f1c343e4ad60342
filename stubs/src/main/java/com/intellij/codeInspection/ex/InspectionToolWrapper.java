// Stand-in for the IDE's com.intellij.codeInspection.ex.InspectionToolWrapper (not in the kotlin-compiler jar).
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;

public abstract class InspectionToolWrapper {
    public abstract InspectionProfileEntry getTool();
}
