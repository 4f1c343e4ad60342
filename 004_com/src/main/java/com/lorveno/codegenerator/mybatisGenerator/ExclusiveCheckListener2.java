/*
 * Checking the common-mapper box clears the MyBatis-Plus box; unchecking it leaves that box alone.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveCheckListener2 implements ActionListener {
    final ConfigPanel panel;

    ExclusiveCheckListener2(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ConfigPanel.getUseCommonMapperCheckBox(panel).isSelected()) {
            ConfigPanel.getUseMybatisPlusCheckBox(panel).setSelected(false);
        }
        // Read after the clear, so the base class field is enabled exactly while the common-mapper
        // box is checked.
        boolean selected = ConfigPanel.getUseCommonMapperCheckBox(panel).isSelected();
        ConfigPanel.getCommonMapperBaseClassField(panel).setEnabled(selected);
    }
}
