/*
 * Passes a radio button's action command, parsed as an int, to the dialog as its selected index;
 * the command must hold a decimal integer or parseInt throws NumberFormatException.
 */
package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowActionListener implements ActionListener {
    final RadioChoiceDialog dialog;

    RowActionListener(
            final RadioChoiceDialog radioChoiceDialog
    ) {
        this.dialog = radioChoiceDialog;
    }

    @Override
    public void actionPerformed(
            final ActionEvent actionEvent
    ) {
        final String actionCommand = actionEvent.getActionCommand();
        RadioChoiceDialog.setSelectedIndex(dialog, Integer.parseInt(actionCommand));
    }
}
