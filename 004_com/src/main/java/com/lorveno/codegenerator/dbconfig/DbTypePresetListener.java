package com.lorveno.codegenerator.dbconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The database type box of ConfigPanel: a new type clears the outcome of an earlier connection test.
 */
public class DbTypePresetListener implements ActionListener {
    private final ConfigPanel panel;

    public DbTypePresetListener(ConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The earlier test's result no longer applies to the newly chosen type, so the label is
        // emptied.
        ConfigPanel.getMessageLabel(panel).setText("");
    }
}
