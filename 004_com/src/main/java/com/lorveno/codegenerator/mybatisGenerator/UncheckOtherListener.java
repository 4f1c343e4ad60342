/*
 * Checking the Lombok getter/setter box clears the Lombok data box so the two are never both on.
 * Unchecking it leaves the data box as it is.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UncheckOtherListener implements ActionListener {
    final ConfigPanel panel;

    UncheckOtherListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ConfigPanel.getLombokGetterSetterCheckBox(panel).isSelected()) {
            ConfigPanel.getLombokDataCheckBox(panel).setSelected(false);
        }
    }
}
