/*
 * Reloads the dialog's project through the shared ProjectActions instance, then calls
 * ConfigDialog.refreshState so the dialog shows the state that follows the reload.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.intention.ProjectActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
            ProjectActions.instance.reloadProject(dialog.project);
            ConfigDialog.refreshState(dialog);

    }

    final ConfigDialog dialog;

    ReloadListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

}
