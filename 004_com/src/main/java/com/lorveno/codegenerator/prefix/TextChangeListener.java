/*
 * Keeps the prefix dialog's result map in step with one row's text field: non-blank text unchecks
 * the row's box and stores a flag-false FieldValue holding the text under the entry's value,
 * replacing any earlier result. Typing "ab" fires two inserts, and the map ends with value "ab".
 * Entries sharing a value share one map key.
 */
package com.lorveno.codegenerator.prefix;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

class TextChangeListener implements DocumentListener {
    private final JTextField textField;
    private final JCheckBox checkBox;
    private final PrefixEntry entry;
    private final PrefixInputDialog dialog;

    TextChangeListener(PrefixInputDialog dialog, JTextField textField, JCheckBox checkBox, PrefixEntry entry) {
        this.dialog = dialog;
        this.textField = textField;
        this.checkBox = checkBox;
        this.entry = entry;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Whitespace-only inserts store nothing and leave any prior result in place.
        if (StringUtils.isNotBlank(textField.getText())) {
            checkBox.setSelected(false);
            FieldValue fieldValue = new FieldValue();
            fieldValue.setFlag(false);
            fieldValue.setValue(textField.getText());
            PrefixInputDialog.resultsMap(dialog).put(entry.getValue(), fieldValue);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (StringUtils.isNotBlank(textField.getText())) {
            checkBox.setSelected(false);
            FieldValue fieldValue = new FieldValue();
            fieldValue.setFlag(false);
            fieldValue.setValue(textField.getText());
            PrefixInputDialog.resultsMap(dialog).put(entry.getValue(), fieldValue);
        } else {
            PrefixInputDialog.resultsMap(dialog).remove(entry.getValue());
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (StringUtils.isNotBlank(textField.getText())) {
            checkBox.setSelected(false);
            FieldValue fieldValue = new FieldValue();
            fieldValue.setFlag(false);
            fieldValue.setValue(textField.getText());
            PrefixInputDialog.resultsMap(dialog).put(entry.getValue(), fieldValue);
        }
    }
}
