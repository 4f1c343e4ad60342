/*
 * Compares the use-actual-param-names flag of the old and new profiles on each plugin state
 * change. Only when the flag differs does it restart the code analyzer of every open project, so
 * open editors are analyzed again with the new value. Other setting changes do nothing here.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

final class ActualParamNamesListener implements PluginStateListener {
    /**
     * The holders array read first only affects the loop below, not whether the restart is
     * considered.
     */
    @Override
    public void onStateChanged(PluginState oldState, PluginState newState) {
        ConfigHolder[] holders = SettingsPanel.getProfileHolders();
        // If the flag is unchanged, highlighting is left alone, so saving unrelated settings costs
        // no re-analysis.
        if (oldState.getProfile().getUseActualParamNames() != newState.getProfile().getUseActualParamNames()) {
            Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
            int projectCount = openProjects.length;

            for(int index = 0; index < projectCount; ++index) {
                Project aProject = openProjects[index];
                // restart() makes the platform analyze and highlight that project's open files
                // again.
                DaemonCodeAnalyzer.getInstance(aProject).restart();
                if (holders == null) {
                    break;
                }
            }
        }

    }
}
