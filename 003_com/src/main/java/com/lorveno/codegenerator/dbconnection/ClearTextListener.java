/*
 * Clears the text field reached through the panel's outer object whenever an action event fires on
 * this listener.
 */
package com.lorveno.codegenerator.dbconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTextListener implements ActionListener {
	final InputPanel panel;

	ClearTextListener(InputPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.outer.textField.setText((String) null);
	}
}
