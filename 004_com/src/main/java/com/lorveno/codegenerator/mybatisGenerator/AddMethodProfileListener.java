/*
 * Handles the action that adds a custom Java method profile. It asks the user for a name and value
 * pair through a ConverterInputDialog and stores the pair in the project's Java method profiles
 * map. It then rebuilds the override combo box from that map's keys and selects the new name.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import kotlin.Pair;

/**
 * add custom method profile.
 */
class AddMethodProfileListener implements ActionListener {

    final ConfigDialog configDialog;

    AddMethodProfileListener(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        ConverterInputDialog dialog = new ConverterInputDialog(ConfigDialog.getProject(configDialog));
        boolean b = dialog.showAndGet();
        // If the dialog is cancelled, the profiles and the combo box stay unchanged.
        if (!b) {
            return;
        }
        Pair<String, String> result = dialog.getResult();
        Map<String, String> javaMethodProfiles =
                ProjectDatasourceService.getProfile(ConfigDialog.getProject(configDialog)).getJavaMethodProfiles();
        // Map.put replaces the value when the name already exists, so a duplicate name overwrites
        // the old profile instead of adding a second one.
        javaMethodProfiles.put(result.getFirst(), result.getSecond());
        // The combo is cleared first so that refilling it from the map does not list a name twice.
        ConfigDialog.getOverrideComboBox(configDialog).removeAllItems();
        // add all the items.
        javaMethodProfiles.forEach((k, v) -> addItemToCombo(k, v));
        ConfigDialog.getOverrideComboBox(configDialog).setSelectedItem(result.getFirst());
    }

    private void addItemToCombo(String k, String v) {
        ConfigDialog.getOverrideComboBox(configDialog).addItem(k);
    }
}
