// Stand-in for the IDE's com.intellij.openapi.ui.popup.JBPopup (not in the kotlin-compiler jar). Nothing is shown.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;

public class JBPopup {
    public void showCenteredInCurrentWindow(Project project) {
    }

    public void showInFocusCenter() {
    }
}
