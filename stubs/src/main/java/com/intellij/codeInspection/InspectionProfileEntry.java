// Stand-in for the IDE's com.intellij.codeInspection.InspectionProfileEntry (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;

public abstract class InspectionProfileEntry {
    public String getGroupDisplayName() {
        return "";
    }

    public String getDisplayName() {
        return "";
    }

    public String getShortName() {
        return getClass().getSimpleName().replaceFirst("Inspection$", "");
    }

    /**
     * Always null; the IDE reads the inspection's description HTML from resources.
     */
    public String getStaticDescription() {
        return null;
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public String getDescriptionFileName() {
        return null;
    }

    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WARNING;
    }
}
