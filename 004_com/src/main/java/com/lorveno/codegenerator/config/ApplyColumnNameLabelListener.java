/*
 * Fills every row's editable field with the name stored in the owner's column-name map under the
 * row's filter text. When there is no entry, it uses NameUtils.toColumnName of that text instead.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.util.NameUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class ApplyColumnNameLabelListener implements ActionListener {
    final ColumnNameDialog owner;

    ApplyColumnNameLabelListener(ColumnNameDialog mappingPanel) {
        this.owner = mappingPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = ControlFlags.get();
        Iterator<FilterInput> it = ColumnNameDialog.getRows(this.owner).iterator();
        while (it.hasNext()) {
            FilterInput tableCheckBox = it.next();
            // A null result covers both a missing key and a stored null, and both fall back to the
            // derived name.
            String checkColumn = ColumnNameDialog.getColumnNames(this.owner).get(tableCheckBox.getFilterText());
            tableCheckBox.getFilterField().setText(checkColumn == null ? NameUtils.toColumnName(tableCheckBox.getFilterText()) : checkColumn);
            // With null flags, only the first row is filled.
            if (flags == null) {
                return;
            }
        }
    }
}
