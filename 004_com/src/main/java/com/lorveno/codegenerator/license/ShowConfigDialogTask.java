/*
 * Opens the settings dialog with no owning project.
 */
package com.lorveno.codegenerator.license;

import com.lorveno.codegenerator.settings.ConfigDialog;

final class ShowConfigDialogTask implements Runnable {
    @Override
    public void run() {
        new ConfigDialog(null).showAndGet();
    }
}
