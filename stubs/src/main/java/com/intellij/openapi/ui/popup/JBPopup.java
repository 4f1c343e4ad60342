// Stand-in for the IDE's com.intellij.openapi.ui.popup.JBPopup (not in the kotlin-compiler jar): showing it prints its text.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;

public class JBPopup {
    private final String text;

    JBPopup(String text) {
        this.text = text;
    }

    public void showCenteredInCurrentWindow(Project project) {
        standin.host.StandInUser.shows("popup", null, text);
    }

    public void showInFocusCenter() {
        standin.host.StandInUser.shows("popup", null, text);
    }
}
