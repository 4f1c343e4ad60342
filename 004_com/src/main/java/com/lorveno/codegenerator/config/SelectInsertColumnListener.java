/*
 * On a click of the first option check box, copies its checked state into column COLUMN_INDEX_6 of
 * the field table. Rows whose COLUMN_INDEX_5 value reads as true keep their current value.
 */
package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** The dialog's first option: every column but the primary key nullable (checked) or not (unchecked). */
class SelectInsertColumnListener implements ActionListener {
    final GenSqlDialog owner;

    SelectInsertColumnListener(GenSqlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = GenSqlDialog.getFieldTable(this.owner);
        // The state is read after the click has toggled it, so the rows take the box's new value.
        boolean selected = GenSqlDialog.getOption1CheckBox(this.owner).isSelected();
        for (int i = 0; i < table.getRowCount(); i++) {
            // For example, with the box checked, a row whose COLUMN_INDEX_5 value is false gets
            // true, and a row where it is true is skipped.
            if (!FieldTable.asBoolean(table.getValueAt(i, FieldTable.COLUMN_INDEX_5))) {
                table.setValueAt(selected, i, FieldTable.COLUMN_INDEX_6);
            }
        }
    }
}
