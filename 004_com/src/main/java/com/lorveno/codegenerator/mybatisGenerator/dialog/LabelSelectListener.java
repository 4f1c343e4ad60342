/*
 * Moves the labels in the dialog's selected panel back to the available panel when triggered, then
 * refreshes the panels so the move shows.
 */
package com.lorveno.codegenerator.mybatisGenerator.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

class LabelSelectListener implements ActionListener {
    final GeneratorDialog panel;

    LabelSelectListener(GeneratorDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean skipValidation = GeneratorDialog.isValidationSkipped();
        JPanel selectedPanel = GeneratorDialog.getSelectedPanel(panel);
        List<JLabel> labels = panel.getLabels(selectedPanel);
        Iterator<JLabel> iterator = labels.iterator();
        while (iterator.hasNext()) {
            JLabel label = iterator.next();
            GeneratorDialog.moveToAvailable(panel, label);
            // With the flag set, only the first label is moved back.
            if (skipValidation) {
                break;
            }
        }

        // The refresh runs even when the selected panel held no labels.
        GeneratorDialog.refreshPanels(panel);
    }
}
