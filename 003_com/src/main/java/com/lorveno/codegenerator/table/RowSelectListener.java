/*
 * Sets column 7 of every field table row whose column 5 is false: to false when the append
 * checkbox is selected, to true otherwise. Rows whose column 5 is true are left as they are.
 */
package com.lorveno.codegenerator.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowSelectListener implements ActionListener {
    RowSelectListener(ColumnTablePanel columnTablePanel) {
        this.columnTablePanel = columnTablePanel;
    }

    final ColumnTablePanel columnTablePanel;

    @Override
    public void actionPerformed(ActionEvent e) {
        int rowCount = columnTablePanel.fieldTable.getRowCount();
        if (columnTablePanel.appendCheckBox.isSelected()) {
            for (int i = 0; i < rowCount; i++) {
                // Column 5 must hold a non-null Boolean, since unboxing null in the test below
                // throws NullPointerException.
                Boolean selectValue = (Boolean)columnTablePanel.fieldTable.getValueAt(i, 5);
                if (!selectValue) {
                    columnTablePanel.fieldTable.setValueAt(false, i, 7);
                }
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                Boolean selectValue = (Boolean)columnTablePanel.fieldTable.getValueAt(i, 5);
                if (!selectValue) {
                    columnTablePanel.fieldTable.setValueAt(true, i, 7);
                }
            }
        }
    }
}
