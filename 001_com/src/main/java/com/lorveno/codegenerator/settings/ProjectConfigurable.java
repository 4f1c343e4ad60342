/*
 * The panel edits a clone of the project's profile, created once in createComponent. isModified,
 * apply and reset each compare against, write to or reload from the current profile held by
 * ProjectDatasourceService. With no project, no component is created, and the null panel makes the
 * other calls do nothing.
 */
package com.lorveno.codegenerator.settings;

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
 * Per-project settings page backed by ProjectDatasourceService.
 */
public class ProjectConfigurable implements Configurable {
    private final Project project;

    private ProjectConfigPanel projectPanel;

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
        // Without a project there is no profile to edit, so no page is shown and the other methods
        // see a null panel.
        if(project == null){
            return null;
        }
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        if(projectPanel == null){
            // The panel edits a clone, so the service's profile changes only when saveProfile runs
            // in apply.
            projectPanel = new ProjectConfigPanel(profile.clone(),project);
        }
        return projectPanel.$$$getRootComponent$$$();
    }

    @Override
    public boolean isModified() {
        return projectPanel != null && projectPanel.isProfileChanged(ProjectDatasourceService.getProfile(project));
    }

    @Override
    public void apply() throws ConfigurationException {
        // Writes the panel's values into the profile that the service holds.
        if(projectPanel != null)
            projectPanel.saveProfile(ProjectDatasourceService.getProfile(project));
    }

    @Override
    public void reset() {
        if(projectPanel != null)
            projectPanel.loadProfile(ProjectDatasourceService.getProfile(project));
    }

    @Override
    public void disposeUIResources() {
        // Dropping the panel makes the next createComponent build a new one from a fresh clone.
        projectPanel = null;
    }
}
