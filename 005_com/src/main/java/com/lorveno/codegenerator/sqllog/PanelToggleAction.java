/*
 * Toolbar action for the SQL log that flips the visibility of the content panel passed to its
 * constructor.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * SQL-log toolbar action that shows or hides the log's content panel.
 */
public class PanelToggleAction extends EdtAction {

    private final JPanel contentPanel;

    public PanelToggleAction(JPanel contentPanel) {
        super("Toggle Panel", "Show or hide the log panel", null);
        this.contentPanel = contentPanel;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Each click inverts the current state, so two clicks restore the original visibility.
        contentPanel.setVisible(!contentPanel.isVisible());
    }
}
