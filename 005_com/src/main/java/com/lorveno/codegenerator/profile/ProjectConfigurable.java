/*
 * Shows the project-level settings page and connects it to the profile held by
 * ProjectDatasourceService. createComponent builds the panel lazily from a clone of the stored
 * profile. isModified, apply and reset each fetch the stored profile again to compare, save or
 * reload it, and do nothing while no panel exists. disposeUIResources drops the panel, so the next
 * createComponent builds a new one.
 */
package com.lorveno.codegenerator.profile;

import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.settingsui.ProjectConfigPanel;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * @Description: configurable for project setting
 */
public class ProjectConfigurable implements Configurable {

    private final Project project;

    private ProjectConfigPanel panel;

    public ProjectConfigurable(Project project) {
        this.project = project;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return "ProjectConfig";
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        if (project == null) {
            return null;
        }
        ProjectProfile projectProfile = ProjectDatasourceService.getProfile(project);
        if (panel == null) {
            // The panel edits a clone, so the stored profile changes only through apply. The panel
            // is built once and reused until disposeUIResources clears it.
            panel = new ProjectConfigPanel(projectProfile.clone(), project);
        }
        return panel.$$$getRootComponent$$$();
    }

    @Override
    public boolean isModified() {
        if (panel == null) {
            return false;
        }
        // Compares the panel against the stored profile, which is fetched again on each call.
        return panel.isProfileChanged(ProjectDatasourceService.getProfile(project));
    }

    @Override
    public void apply() throws ConfigurationException {
        if (panel == null) {
            return;
        }
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        panel.saveProfile(profile);
    }

    @Override
    public void reset() {
        if (panel == null) {
            return;
        }
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        panel.loadProfile(profile);
    }

    @Override
    public void disposeUIResources() {
        this.panel = null;
    }
}
