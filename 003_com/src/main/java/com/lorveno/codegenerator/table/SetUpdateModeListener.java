/*
 * On any action event, sets the action panel's mode to OperationMode.UPDATE, replacing whatever
 * mode was set before; nothing else changes.
 */
package com.lorveno.codegenerator.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetUpdateModeListener implements ActionListener {
	 SetUpdateModeListener(ActionPanel actionPanel) {
        this.actionPanel = actionPanel;
    }

    final ActionPanel actionPanel;
	 @Override
	 public void actionPerformed(ActionEvent e) {
	     actionPanel.mode = OperationMode.UPDATE;
	 }
}
