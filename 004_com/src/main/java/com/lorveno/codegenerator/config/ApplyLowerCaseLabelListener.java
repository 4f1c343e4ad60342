/*
 * Fills every row's field with the mapped column name for its filter text. When there is no
 * mapping, it uses the filter text in lower case.
 */
package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class ApplyLowerCaseLabelListener implements ActionListener {
    final ColumnNameDialog owner;

    ApplyLowerCaseLabelListener(ColumnNameDialog mappingPanel) {
        this.owner = mappingPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = ControlFlags.get();
        Iterator<FilterInput> it = ColumnNameDialog.getRows(this.owner).iterator();
        while (it.hasNext()) {
            FilterInput tableCheckBox = it.next();
            String checkColumn = ColumnNameDialog.getColumnNames(this.owner).get(tableCheckBox.getFilterText());
            // toLowerCase uses the default locale, so "UserId" becomes "userid"; a stored mapping
            // always takes precedence.
            tableCheckBox.getFilterField().setText(checkColumn == null ? tableCheckBox.getFilterText().toLowerCase() : checkColumn);
            // With null flags, processing stops after the first row.
            if (flags == null) {
                return;
            }
        }
    }
}
