// Stand-in for the IDE's com.intellij.openapi.ui.DialogBuilder (not in the kotlin-compiler jar): the dialog's title
// is printed, its panel pictured, and it is answered as the stand-in host's user answers (OK with --ok).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class DialogBuilder {
    private String title;
    private JComponent centerPanel;

    public DialogBuilder(@Nullable Project project) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCenterPanel(JComponent centerPanel) {
        this.centerPanel = centerPanel;
    }

    public void addCloseButton() {
    }

    /** The panel of the dialog shown last, so a test can read what it showed. */
    public static volatile JComponent lastShown;

    /**
     * Returns at once with OK or cancel from the host's flag, where the IDE's dialog waits for the
     * user.
     */
    public int show() {
        lastShown = centerPanel;
        standin.host.StandInUser.shows("dialog", title, null);
        standin.host.StandInUser.picture(title, centerPanel);
        System.out.println("  answered " + (standin.host.StandInUser.ok ? "OK" : "cancel"));
        return standin.host.StandInUser.ok ? DialogWrapper.OK_EXIT_CODE : DialogWrapper.CANCEL_EXIT_CODE;
    }

    public void addDisposable(com.intellij.openapi.Disposable disposable) {
    }

    public void dispose() {
    }
}
