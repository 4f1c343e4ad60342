// Stand-in for the IDE's com.intellij.ui.components.JBScrollPane (not in the kotlin-compiler jar): a Swing scroll pane.
package com.intellij.ui.components;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
    public JBScrollPane() {
    }

    public JBScrollPane(Component view) {
        super(view);
    }
}
