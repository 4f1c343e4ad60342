/*
 * Fills the second column of each row with the first column's value, so each column name becomes a
 * copy of its field name, overwriting any name already there.
 */
package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** The second naming choice: each column named as its field. */
class CopyNameListener implements ActionListener {
    final GenSqlDialog owner;

    CopyNameListener(GenSqlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads the owning dialog's field table on each click, so rows added since construction
        // are covered; an empty table leaves the loop with nothing to do.
        JTable table = GenSqlDialog.getFieldTable(this.owner);
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(table.getValueAt(i, 0), i, 1);
        }
    }
}
