// Stand-in for IntelliJ IDEA's com.intellij.ui.content.Content (not in the kotlin-compiler jar): a tab of a tool window.
package com.intellij.ui.content;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Content {
    JComponent getComponent();

    void setIcon(Icon icon);
}
