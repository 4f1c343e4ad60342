/*
 * Connects a project's stored ProjectProfile, fetched from ProjectDatasourceService on each call,
 * to ProjectConfigPanel within IntelliJ's Configurable lifecycle. createComponent builds the panel
 * lazily from profile.clone(). isModified, apply and reset each fetch the stored profile again and
 * pass it to the panel for comparing, saving or reloading, and all three do nothing or report no
 * change while no panel exists. disposeUIResources drops the panel, so a later createComponent
 * builds a new one.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class ProjectConfigurable implements Configurable {

    private final Project project;
    private ProjectConfigPanel settingsPanel;

    public ProjectConfigurable(Project project) {
        this.project = project;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        // With no project there is no component, so settingsPanel stays null and the later
        // lifecycle methods become no-ops.
        if (project == null) {
            return null;
        }
        ProjectProfile profile = ProjectDatasourceService.getProfile(project);
        if (settingsPanel == null) {
            settingsPanel = new ProjectConfigPanel(profile.clone(), project);
        }
        return settingsPanel.$$$getRootComponent$$$();
    }

    @Override
    public boolean isModified() {
        return settingsPanel != null && settingsPanel.isProfileChanged(ProjectDatasourceService.getProfile(project));
    }

    @Override
    public void apply() throws ConfigurationException {
        if (settingsPanel != null) {
            // Writes straight into the profile object held by ProjectDatasourceService, not into a
            // copy.
            settingsPanel.saveProfile(ProjectDatasourceService.getProfile(project));
        }
    }

    @Override
    public void reset() {
        if (settingsPanel != null) {
            settingsPanel.populateFields(ProjectDatasourceService.getProfile(project));
        }
    }

    @Override
    public void disposeUIResources() {
        settingsPanel = null;
    }

    private static final String displayName;

    static {
        // the display name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 42;
                    break;
            }
            // Each char is XORed with 110 ^ key, where the key cycles through seven values by
            // position; the same step both encodes and decodes.
            chars[i] = (char) (chars[i] ^ (110 ^ key));
        }
        displayName = new String(chars).intern();
    }
}
