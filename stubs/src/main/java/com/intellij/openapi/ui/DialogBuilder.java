// Stand-in for the IDE's com.intellij.openapi.ui.DialogBuilder (not in the kotlin-compiler jar). Nothing is shown.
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

    public int show() {
        return DialogWrapper.CANCEL_EXIT_CODE;
    }

    public void addDisposable(com.intellij.openapi.Disposable disposable) {
    }

    public void dispose() {
    }
}
