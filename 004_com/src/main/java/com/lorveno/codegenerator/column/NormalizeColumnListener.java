/*
 * Button handler that turns column 0 names of the dialog's column table into Java names with
 * NameUtils.underscoreToCamel. The result goes into column 1 of the same row, starting at the top
 * row.
 */
package com.lorveno.codegenerator.column;

import com.lorveno.codegenerator.util.NameUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NormalizeColumnListener implements ActionListener {
    final GenerateConfigDialog dialog;

    NormalizeColumnListener(GenerateConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] controlFlags = GenerateConfigDialog.getFlags();
        for (int i = 0, rowCount = GenerateConfigDialog.columnTableOf(dialog).getRowCount(); i < rowCount; i++) {
            // The cast throws ClassCastException if a column 0 cell holds something other than a
            // String.
            String columnName = (String) GenerateConfigDialog.columnTableOf(dialog).getValueAt(i, 0);
            // Column 0 is left unchanged; only column 1 receives the converted name.
            String javaName = NameUtils.underscoreToCamel(columnName);
            GenerateConfigDialog.columnTableOf(dialog).setValueAt(javaName, i, 1);
            if (controlFlags != null) {
                break;
            }
        }
    }

}
