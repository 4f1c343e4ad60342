/*
 * Link handler that opens the project settings page for ProjectConfigurable. It then refills the
 * table dialog's model name from the project profile, table name and profile.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.settingsui.ProjectConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;

class SettingsLinkListener implements LinkListener {

    final TableGenerateDialog dialog;
    final Project project;

    SettingsLinkListener(TableGenerateDialog dialog, Project project) {
        this.dialog = dialog;
        this.project = project;
    }

    @Override
    public void linkSelected(LinkLabel aSource, Object aLinkData) {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, ProjectConfigurable.class);
        // Runs after showSettingsDialog returns, so the name is rebuilt from the profile as it
        // stands after any settings edits.
        TableGenerateDialog.fillModelName(dialog, TableGenerateDialog.getProjectProfile(dialog), TableGenerateDialog.getTableName(dialog), TableGenerateDialog.getProfile(dialog));
    }
}
