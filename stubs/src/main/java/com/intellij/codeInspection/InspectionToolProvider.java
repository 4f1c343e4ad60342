// Stand-in for the IDE's com.intellij.codeInspection.InspectionToolProvider (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

/** Hands the IDE a set of inspection classes (registered as inspectionToolProvider). */
public interface InspectionToolProvider {
    Class[] getInspectionClasses();
}
