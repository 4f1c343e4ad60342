/*
 * Pairs a name string with a Swing text field. It is a plain holder whose two fields are set and
 * read through getters and setters.
 */
package com.lorveno.codegenerator.dialog2;

import javax.swing.JTextField;

public class NamedTextField {

    private String name;
    private JTextField inputField;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JTextField getInputField() {
        return inputField;
    }

    public void setInputField(JTextField inputField) {
        this.inputField = inputField;
    }
}
