package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** The dialog's second option: no column but the primary key gets a default value (checked), or each does again. */
class SelectUpdateColumnListener implements ActionListener {
    final GenSqlDialog owner;

    SelectUpdateColumnListener(GenSqlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = GenSqlDialog.getFieldTable(this.owner);
        boolean selected = GenSqlDialog.getOption2CheckBox(this.owner).isSelected();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (!FieldTable.asBoolean(table.getValueAt(i, FieldTable.COLUMN_INDEX_5))) {
                // Column 7 takes the inverse of the check box: checking it clears the flag on
                // every non-key row, and unchecking sets it again.
                table.setValueAt(!selected, i, FieldTable.COLUMN_INDEX_7);
            }
        }
    }
}
