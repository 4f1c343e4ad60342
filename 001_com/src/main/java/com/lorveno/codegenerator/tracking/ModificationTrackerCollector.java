/*
 * Gathers one modification tracker per registered provider extension for a project, in the
 * extension point's order; with no extensions, the result is an empty list.
 */
package com.lorveno.codegenerator.tracking;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.List;

public class ModificationTrackerCollector {

    public static List<ModificationTracker> collectModificationTrackers(Project project) {

        ModificationTrackerProvider[] extensions = ModificationTrackerProvider.EXTENSION_POINT.getExtensions();
        List<ModificationTracker> trackers = Lists.newArrayList();
        for (ModificationTrackerProvider provider : extensions) {
            // Each provider's tracker is added as returned.
            trackers.add(provider.getModificationTracker(project));
        }
        return trackers;
    }
}
