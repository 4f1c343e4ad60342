/*
 * Checking the MyBatis-Plus box clears the common-mapper and MyBatis-Plus 2 boxes so the three
 * stay exclusive. Unchecking it changes nothing.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MutualExclusionListener implements ActionListener {
    final ConfigPanel panel;

    MutualExclusionListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ConfigPanel.getUseMybatisPlusCheckBox(panel).isSelected()) {
            ConfigPanel.getUseCommonMapperCheckBox(panel).setSelected(false);
            ConfigPanel.getUseMybatisPlus2CheckBox(panel).setSelected(false);
        }
    }
}
