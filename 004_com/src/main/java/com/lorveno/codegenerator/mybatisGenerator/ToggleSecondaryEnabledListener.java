/*
 * Enables the service interface package combo and the service interface path field while the
 * generate-service-interface box is checked, and disables both when it is cleared.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSecondaryEnabledListener implements ActionListener {
    final ConfigPanel panel;

    ToggleSecondaryEnabledListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ConfigPanel.getGenerateServiceInterfaceCheckBox(panel).isSelected();
        ConfigPanel.getServiceInterfacePackageCombo(panel).setEnabled(selected);

        // Reads the box again, which gives the same value as selected.
        ConfigPanel.getServiceInterfacePathField(panel).setEnabled(ConfigPanel.getGenerateServiceInterfaceCheckBox(panel).isSelected());
    }
}
