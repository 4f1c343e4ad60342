/*
 * Acts for the select-all button by moving the labels found in the available panel over to the
 * selected panel, then redrawing both panels once after the loop.
 */
package com.lorveno.codegenerator.mybatisGenerator.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JLabel;

class SelectAllListener implements ActionListener {
    final GeneratorDialog dialog;

    SelectAllListener(GeneratorDialog generatorDialog) {
        super();
        this.dialog = generatorDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // getLabels builds a separate list, so removing labels from the panel inside the loop does
        // not disturb this iteration.
        Iterator iterator = this.dialog.getLabels(GeneratorDialog.getAvailablePanel(this.dialog)).iterator();

        while (iterator.hasNext()) {
            JLabel panel = (JLabel) iterator.next();
            GeneratorDialog.moveToSelected(this.dialog, panel);
            if (GeneratorDialog.isValidationSkipped()) {
                break;
            }
        }

        GeneratorDialog.refreshPanels(this.dialog);
    }
}
