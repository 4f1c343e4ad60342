/*
 * Enables the service package combo and the service path field while the generate-service box is
 * checked, and disables both when it is cleared.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleEnabledListener implements ActionListener {
    final ConfigPanel panel;

    ToggleEnabledListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ConfigPanel.getGenerateServiceCheckBox(panel).isSelected();
        ConfigPanel.getServicePackageCombo(panel).setEnabled(selected);
        // Reads the box again, which gives the same value as selected.
        ConfigPanel.getServicePathField(panel).setEnabled(ConfigPanel.getGenerateServiceCheckBox(panel).isSelected());
    }
}
