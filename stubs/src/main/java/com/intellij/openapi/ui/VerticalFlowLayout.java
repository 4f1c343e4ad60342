// Stand-in for IntelliJ IDEA's com.intellij.openapi.ui.VerticalFlowLayout (not in the kotlin-compiler jar): components one under another.
package com.intellij.openapi.ui;

import java.awt.GridLayout;

public class VerticalFlowLayout extends GridLayout {
    public VerticalFlowLayout() {
        // Rows get equal heights here; the IDE's layout keeps each component's preferred height.
        super(0, 1);
    }
}
