/*
 * Handles the settings panel's button. It opens the configuration dialog, then rebuilds the
 * license info and shows it in the owning panel's result field. Finally it revalidates and
 * repaints the check row so the new text and color appear.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.license.LicenseInfo;
import com.lorveno.codegenerator.settings.ConfigDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultButtonListener implements ActionListener {
    final SettingsPanel owner;

    ResultButtonListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        (new ConfigDialog(null)).showAndGet();
        // Built after the modal dialog returns, so anything changed in the dialog is already
        // reflected.
        LicenseInfo info = LicenseChecker.buildLicenseInfo();
        SettingsPanel.updateResult(this.owner, info);
        SettingsPanel.getCheckPanel(this.owner).revalidate();
        SettingsPanel.getCheckPanel(this.owner).repaint();
    }
}
