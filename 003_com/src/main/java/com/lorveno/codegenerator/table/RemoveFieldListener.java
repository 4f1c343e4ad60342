/*
 * Removes one field row from the column table panel's button panel and drops its text field from
 * choiceFieldColumns, then revalidates and repaints so the change shows on screen.
 */
package com.lorveno.codegenerator.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

class RemoveFieldListener implements ActionListener {
    final FieldRowBuilder this$1;
    RemoveFieldListener(FieldRowBuilder fieldRowBuilder, JPanel fieldAndButtonPanel, JTextField field) {
        this.this$1 = fieldRowBuilder;
        this.fieldAndButtonPanel = fieldAndButtonPanel;
        this.field = field;
    }

    final JPanel fieldAndButtonPanel;
    final JTextField field;
    @Override
    public void actionPerformed(ActionEvent e) {
        this$1.columnTablePanel.buttonPanel.remove(fieldAndButtonPanel);
        this$1.columnTablePanel.choiceFieldColumns.remove(field);
        // revalidate redoes the layout after the removal, and repaint clears the area the removed
        // row used.
        this$1.columnTablePanel.buttonPanel.revalidate();
        this$1.columnTablePanel.buttonPanel.repaint();
    }
}
