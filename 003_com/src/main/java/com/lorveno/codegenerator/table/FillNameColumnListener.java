/*
 * When the single radio button is selected, rewrites column 1 of every field table row from that
 * row's column 0 text passed through NameUtils.toSnakeCaseNonNull; otherwise the action does
 * nothing.
 */
package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.completion3.NameUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillNameColumnListener implements ActionListener{
    final ColumnTablePanel columnTablePanel;
    FillNameColumnListener(ColumnTablePanel columnTablePanel) {
        this.columnTablePanel = columnTablePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (columnTablePanel.singleRadioButton.isSelected()) {
            int rowCount = columnTablePanel.fieldTable.getRowCount();
            for(int i = 0; i < rowCount ; i++){
                // Column 0 must hold a String or null, or this cast fails.
                String columnName = (String)columnTablePanel.fieldTable.getValueAt(i, 0);
                columnTablePanel.fieldTable.setValueAt(NameUtils.toSnakeCaseNonNull(columnName), i, 1);
            }
        }
    }
}
