/*
 * Extension contract: each implementation registered under EXTENSION_POINT supplies a modification
 * tracker for a given project, which ModificationTrackerCollector gathers.
 */
package com.lorveno.codegenerator.tracking;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public interface ModificationTrackerProvider {

    ExtensionPointName<ModificationTrackerProvider> EXTENSION_POINT = ExtensionPointName.create("com.example.mybatisCodeHelper.modificationTracker");

    ModificationTracker getModificationTracker(Project project);
}
