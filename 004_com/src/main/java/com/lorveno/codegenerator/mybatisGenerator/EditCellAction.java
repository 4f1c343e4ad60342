/*
 * Starts editing whichever cell of the owner dialog's column table is selected, reading the table
 * through a static accessor on the dialog.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditCellAction extends AbstractAction {
    final ConfigDialog owner;

    EditCellAction(final ConfigDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        int col = ConfigDialog.getColumnTable(owner).getSelectedColumn();
        int row = ConfigDialog.getColumnTable(owner).getSelectedRow();

        // An index of -1 means no selection, so editing is skipped.
        if (col >= 0 && row >= 0) {
            ConfigDialog.getColumnTable(owner).editCellAt(row, col);
        }
    }
}
