/*
 * Backs a per-project settings page by wrapping a ProjectConfigPanel around the ProjectProfile
 * that ProjectDatasourceService returns for the project given to the constructor. createComponent
 * builds the panel from a clone of that profile. isModified asks the panel whether it differs from
 * the stored profile, apply hands the stored profile to the panel to save into, and reset loads
 * the stored profile back into the panel. Each method fetches the profile again instead of caching
 * it. When SettingsPanel.getProfileHolders() returns null, the null-panel guards are skipped.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.settingsui.ProjectConfigPanel;
import com.lorveno.codegenerator.settingsui.SettingsPanel;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class ProfileConfigurable implements Configurable{

    @Nls
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Nullable
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    public JComponent createComponent() {
        boolean normalFlow = SettingsPanel.getProfileHolders() != null;
        // With no project there is no profile to edit, so no component is returned.
        if(normalFlow && this.project == null){
            return null;
        }
        ProjectProfile profile = ProjectDatasourceService.getProfile(this.project);
        // The panel is built once and reused until disposeUIResources clears it; it gets
        // profile.clone(), while apply and reset pass the stored profile itself.
        if(normalFlow && this.panel == null){
            this.panel = new ProjectConfigPanel(profile.clone(),this.project);
        }
        return this.panel.$$$getRootComponent$$$();
    }

    public boolean isModified() {
        boolean normalFlow = SettingsPanel.getProfileHolders() != null;
        if(normalFlow && this.panel == null){
            return false;
        }
        return this.panel.isProfileChanged(ProjectDatasourceService.getProfile(this.project));
    }

    public void apply() throws ConfigurationException {
        boolean normalFlow = SettingsPanel.getProfileHolders() != null;
        if(normalFlow && this.panel == null){
            return;
        }
        // The stored profile object itself, not a clone, is passed to saveProfile.
        this.panel.saveProfile(ProjectDatasourceService.getProfile(this.project));
    }

    public void reset() {
        boolean alternateFlow = SettingsPanel.getProfileHolders() == null;
        if(!alternateFlow && this.panel == null){
            return;
        }
        this.panel.loadProfile(ProjectDatasourceService.getProfile(this.project));
    }

    public void disposeUIResources() {
        this.panel = null;
    }

    /**
     * Fixed at construction and possibly null, which createComponent treats as nothing to show.
     */
    private final Project project;
    private ProjectConfigPanel panel;
    private static final String DISPLAY_NAME;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with the seed and a key picked by its position
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (55 ^ key));
            i++;
        } while (i < chars.length);
        DISPLAY_NAME = new String(chars).intern();
    }

    public ProfileConfigurable(Project aProject) {
        this.project = aProject;
    }
}
