/*
 * Button handler that copies column 0 values of the dialog's column table into column 1 of the
 * same row, starting at the top row. The table is fetched again through
 * GenerateConfigDialog.columnTableOf on each access.
 */
package com.lorveno.codegenerator.column;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyColumnListener implements ActionListener {
    final GenerateConfigDialog dialog;

    CopyColumnListener(GenerateConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] controlFlags = GenerateConfigDialog.getFlags();
        // The row count is read once, so rows added while the loop runs are not visited.
        for (int i = 0, rowCount = GenerateConfigDialog.columnTableOf(dialog).getRowCount(); i < rowCount; i++) {
            Object columnName = GenerateConfigDialog.columnTableOf(dialog).getValueAt(i, 0);
            GenerateConfigDialog.columnTableOf(dialog).setValueAt(columnName, i, 1);
            if (controlFlags != null) {
                break;
            }
        }
    }
}
