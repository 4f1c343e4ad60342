/*
 * Copies the raw column name from table column 1 of the config dialog's column table into table
 * column 4, the property column, without any conversion.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * copies the column names of the table to the property column.
 */
class CopyRowsListener implements ActionListener {
    final ConfigDialog configDialog;

    CopyRowsListener(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
            boolean b = ConfigPanel.isHeadless();
        int rowCount = ConfigDialog.getColumnTable(configDialog).getRowCount();
        // Unlike the camel-case conversion listener, no conversion happens here, so user_name
        // stays user_name as the property.
        for (int i = 0; i < rowCount; i++) {
            String columnName = (String) ConfigDialog.getColumnTable(configDialog).getValueAt(i, 1);
            ConfigDialog.getColumnTable(configDialog).setValueAt(columnName, i, 4);

            if (b) break;

        }
    }
}
