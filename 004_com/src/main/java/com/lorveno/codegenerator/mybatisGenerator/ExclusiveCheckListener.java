/*
 * Keeps two Lombok options apart: when an action leaves the panel's data checkbox selected, its
 * getter/setter checkbox is cleared, and deselecting changes nothing.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveCheckListener implements ActionListener
{
    final ConfigPanel panel;
    
    ExclusiveCheckListener(final ConfigPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (ConfigPanel.getLombokDataCheckBox(this.panel).isSelected()) {
            ConfigPanel.getLombokGetterSetterCheckBox(this.panel).setSelected(false);
        }
    }
}
