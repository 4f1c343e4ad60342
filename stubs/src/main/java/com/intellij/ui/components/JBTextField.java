// Stand-in for the IDE's com.intellij.ui.components.JBTextField (not in the kotlin-compiler jar): a Swing text field.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    public JBTextField() {
    }

    public JBTextField(String text) {
        super(text);
    }

    public JBTextField(String text, int columns) {
        super(text, columns);
    }
}
