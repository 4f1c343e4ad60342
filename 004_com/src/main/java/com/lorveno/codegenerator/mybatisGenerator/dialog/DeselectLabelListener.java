/*
 * Handles clicks on a label in the selected-tables panel by moving that table name back to the
 * available panel and redrawing both panels.
 */
package com.lorveno.codegenerator.mybatisGenerator.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class DeselectLabelListener extends MouseAdapter {

    private JLabel label;
    final GeneratorDialog dialog;

    public DeselectLabelListener(GeneratorDialog generatorDialog, JLabel label) {
        super();
        this.dialog = generatorDialog;
        this.label = label;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // This swaps the label for a new one that has a select listener, so this listener is
        // dropped.
        GeneratorDialog.moveToAvailable(this.dialog, this.label);
        GeneratorDialog.refreshPanels(this.dialog);
    }
}
