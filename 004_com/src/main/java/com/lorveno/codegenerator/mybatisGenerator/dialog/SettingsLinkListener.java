/*
 * Handles the dialog's settings link by opening the IDE settings dialog on the plugin's
 * PluginConfigurable page for the dialog's project.
 */
package com.lorveno.codegenerator.mybatisGenerator.dialog;

import com.lorveno.codegenerator.settingsui.PluginConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;

class SettingsLinkListener implements LinkListener {
    final Project project;
    final GeneratorDialog dialog;

    SettingsLinkListener(GeneratorDialog generatorDialog, Project project) {
        super();
        this.dialog = generatorDialog;
        this.project = project;
    }

    public void linkSelected(LinkLabel aSource, Object aLinkData) {
        // The clicked label and its link data are ignored, and only the stored project sets which
        // settings are shown.
        ShowSettingsUtil.getInstance().showSettingsDialog(this.project, PluginConfigurable.class);
    }
}
