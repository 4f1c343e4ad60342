/*
 * Handles a checkbox click in one prefix dialog row: when the box ends up checked, the text is
 * cleared and a flag-true result is stored under the entry's value.
 */
package com.lorveno.codegenerator.prefix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class CheckBoxListener implements ActionListener {
    private final JCheckBox checkBox;
    private final JTextField textField;
    private final PrefixEntry entry;
    private final PrefixInputDialog dialog;

    CheckBoxListener(PrefixInputDialog dialog, JCheckBox checkBox, JTextField textField, PrefixEntry entry) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.textField = textField;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (checkBox.isSelected()) {
            // Cleared before the put, since setText fires the text listener's removeUpdate, which
            // would otherwise drop the key after the flag was stored.
            textField.setText("");
            FieldValue fieldValue = new FieldValue();
            fieldValue.setFlag(true);
            PrefixInputDialog.resultsMap(dialog).put(entry.getValue(), fieldValue);
        }
    }
}
