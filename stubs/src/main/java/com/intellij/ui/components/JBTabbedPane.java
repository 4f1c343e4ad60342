// Stand-in for the IDE's com.intellij.ui.components.JBTabbedPane (not in the kotlin-compiler jar): a Swing tabbed pane.
package com.intellij.ui.components;

import javax.swing.JTabbedPane;

public class JBTabbedPane extends JTabbedPane {
}
