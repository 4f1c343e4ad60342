/*
 * Reacts to a choice in the panel's configuration combo box by passing the selected
 * TestConfiguration to the panel; a null selection, as from an empty box, is ignored.
 */
package com.lorveno.codegenerator.testconfig.ui;

import com.lorveno.codegenerator.myconfigurable.TestConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigSelectionListener implements ActionListener {
    final ConfigPanel panel;

    ConfigSelectionListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TestConfiguration selectedConfig = (TestConfiguration)panel.configComboBox
            .getSelectedItem();
        if (selectedConfig != null) {
            this.panel.onConfigSelected(selectedConfig);
        }
    }
}
