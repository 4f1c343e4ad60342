package com.lorveno.codegenerator.dbconfig;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.OperationResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The test button of ConfigPanel: tries to connect with the entered settings and shows the outcome
 * in the panel's message label.
 */
public class ConnectionTestListener implements ActionListener {
    private final ConfigPanel panel;

    public ConnectionTestListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The test runs synchronously on the event thread, so the panel does not respond until the
        // connection attempt returns.
        OperationResult result = ConnectionTester.INSTANCE.testConnection((String) ConfigPanel.getDatabaseTypeBox(panel).getSelectedItem(),
                ConfigPanel.getUrlField(panel).getText(), ConfigPanel.getUserNameField(panel).getText(),
                ConfigPanel.getPasswordField(panel).getText(), ConfigPanel.getDatabaseNameField(panel).getText());
        // On failure the error message replaces the label text; on success a fixed text is shown.
        ConfigPanel.getMessageLabel(panel).setText(result.isSuccess() ? "connection succeeded" : result.getErrorMessage());
    }
}
