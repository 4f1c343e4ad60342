/*
 * Groups a Swing text field and a check box so they travel together. Both are plain references
 * that stay null until set, and no listeners are attached here.
 */
package com.lorveno.codegenerator.model;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FormControls {
    private JTextField nameField;
    private JCheckBox enabledCheckBox;

    public JTextField getNameField() {
        return this.nameField;
    }

    public JCheckBox getEnabledCheckBox() {
        return this.enabledCheckBox;
    }

    public void setNameField(JTextField nameField) {
        this.nameField = nameField;
    }

    public void setEnabledCheckBox(JCheckBox enabledCheckBox) {
        this.enabledCheckBox = enabledCheckBox;
    }

    public FormControls() {
    }
}
