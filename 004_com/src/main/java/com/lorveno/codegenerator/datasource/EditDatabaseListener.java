/*
 * Opens a ConfigPanel dialog after a license check and adds the database info entered there to the
 * datasource tree. Nothing happens when the license check fails or the dialog is cancelled.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.dbconfig.ConfigPanel;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDatabaseListener implements ActionListener {
    final Project project;
    final DatasourceTreePanel owner;

    EditDatabaseListener(DatasourceTreePanel databasePanel, Project project) {
        this.owner = databasePanel;
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!LicenseChecker.checkLicense(project)) {
            return;
        } else {
            // The dialog uses the panel's project, while the license check above uses the project
            // passed to the constructor.
            ConfigPanel configPanel = new ConfigPanel(DatasourceTreePanel.getProject(owner), false);
            boolean b = configPanel.showAndGet();
            if (!b) {
                return;
            } else {
                // This is read only after showAndGet returned true, so the info comes from a
                // confirmed dialog.
                NewDatabaseInfo databaseInfo = configPanel.getDatabaseInfo();
                DatasourceTreePanel.addDatabase(owner,databaseInfo);
            }
        }
    }
}
