// Stand-in for the IDE's com.intellij.ui.components.JBLabel (not in the kotlin-compiler jar): a Swing label.
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
    public JBLabel() {
    }

    public JBLabel(String text) {
        super(text);
    }
}
