/*
 * Opens the registration dialog when its button fires, then updates the panel's registration
 * display from ProfileRegistry.getCurrent() and lays out and repaints its content so the change
 * shows.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.register.RegisterDialog;
import com.lorveno.codegenerator.startup.ProfileRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterActionListener implements ActionListener {
    final SettingsPanel panel;

    RegisterActionListener(SettingsPanel panel){
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // showAndGet blocks until the dialog closes, so the update below reads the registration
        // after the user is done.
        new RegisterDialog(null).showAndGet();
        this.panel.updateRegistration(ProfileRegistry.getCurrent());
        this.panel.contentPanel.revalidate();
        this.panel.contentPanel.repaint();
    }
}
