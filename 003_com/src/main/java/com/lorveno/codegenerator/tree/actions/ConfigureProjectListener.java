/*
 * Lets the user pick a database in a selection dialog and applies the chosen info to the config
 * panel; nothing happens if the project is unregistered or the dialog is cancelled.
 */
package com.lorveno.codegenerator.tree.actions;

import com.lorveno.codegenerator.dialog.SelectDatabaseDialog;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigureProjectListener implements ActionListener {

   final Project project;
   final DatabaseConfigPanel configPanel;

   ConfigureProjectListener(DatabaseConfigPanel configPanel, Project project) {
      this.configPanel = configPanel;
      this.project = project;
   }


   @Override
   public void actionPerformed(ActionEvent e) {
      if (!ProfileRegistry.isRegistered(project)) {
         return;
      }
      // The dialog gets the panel's project, while the registration check above uses this
      // listener's own project field.
      SelectDatabaseDialog dialog = new SelectDatabaseDialog(configPanel.project, false);
      boolean b = dialog.showAndGet();
      if (!b) {
         return;
      }
      NewDatabaseInfo info = dialog.getSelectedInfo();
      DatabaseConfigPanel.applyDatabaseInfo(configPanel, info);
   }
}
