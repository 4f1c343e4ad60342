/*
 * Checking the MyBatis-Plus 2 box clears the common-mapper and MyBatis-Plus boxes, so only one of
 * the three stays on. Unchecking it changes nothing.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearOtherCheckListener implements ActionListener {
    final ConfigPanel panel;

    ClearOtherCheckListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ConfigPanel.getUseMybatisPlus2CheckBox(panel).isSelected()) {
            ConfigPanel.getUseCommonMapperCheckBox(panel).setSelected(false);
            ConfigPanel.getUseMybatisPlusCheckBox(panel).setSelected(false);
        }
    }

}
