// Stand-in for the IDE's com.intellij.ui.components.JBTextArea (not in the kotlin-compiler jar): a Swing text area.
package com.intellij.ui.components;

import javax.swing.JTextArea;

public class JBTextArea extends JTextArea {
    public JBTextArea() {
    }

    public JBTextArea(String text) {
        super(text);
    }
}
