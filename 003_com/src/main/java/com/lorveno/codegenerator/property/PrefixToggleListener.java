/*
 * Keeps a prefix's free-text setting in step with a text field. When an edit leaves non-blank
 * text, the listener clears the paired checkbox and puts an unchecked PrefixSetting holding that
 * text into the owner form's prefixSettings, under the property's prefix. When a deletion leaves
 * the field blank, that prefix's entry is removed instead.
 */
package com.lorveno.codegenerator.property;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

class PrefixToggleListener implements DocumentListener {

    /**
     * Gets called when a character is typed in the textfield.
     *
     * @see JTextField
     */
    @Override
    public void insertUpdate(final DocumentEvent ev) {
        // Whitespace-only text leaves the checkbox and the stored settings untouched.
        if (!StringUtils.isNotBlank(jTextField.getText())) {
            return;
        }
        jCheckBox.setSelected(false);
        PrefixSetting condition2 = new PrefixSetting();
        condition2.setChecked(false);
        condition2.setText(jTextField.getText());
        owner.prefixSettings.put(myUsePrefixProp.getPrefix(), condition2);
    }

    @Override
    public void removeUpdate(final DocumentEvent ev) {

        // Only deletion drops the stored entry; for example, deleting the last character of "x"
        // leaves empty text, so this prefix's setting is removed.
        if (!StringUtils.isNotBlank(jTextField.getText())) {
            owner.prefixSettings.remove(myUsePrefixProp.getPrefix());
            return;
        }
        jCheckBox.setSelected(false);
        PrefixSetting condition = new PrefixSetting();
        condition.setChecked(false);
        condition.setText(jTextField.getText());
        owner.prefixSettings.put(myUsePrefixProp.getPrefix(), condition);
    }

    @Override
    public void changedUpdate(DocumentEvent ev) {

        if (!StringUtils.isNotBlank(jTextField.getText())) {
            return;
        }
        jCheckBox.setSelected(false);
        final PrefixSetting condition = new PrefixSetting();
        condition.setChecked(false);
        condition.setText(jTextField.getText());
        owner.prefixSettings.put(myUsePrefixProp.getPrefix(), condition);
    }
    /**
     * Each event reads the field's current text, not the event's own content.
     */
    final JTextField jTextField;
    final JCheckBox jCheckBox;
    final PropertyItem myUsePrefixProp;
    final PrefixConfigForm owner;

    PrefixToggleListener(PrefixConfigForm paramConfigCriteria, JTextField jTextField, JCheckBox jCheckBox, PropertyItem myUsePrefixProp) {
        this.owner = paramConfigCriteria;
        this.jTextField = jTextField;
        this.jCheckBox = jCheckBox;
        this.myUsePrefixProp = myUsePrefixProp;
    }
}
