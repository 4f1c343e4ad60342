/*
 * Fills the property column of the config dialog's column table. It reads the column name in table
 * column 1, converts it with ConnectionTester's toCamelCase and writes the result to table column
 * 4, row by row.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * converts the column names of the table and writes them to the property column.
 */
class ConvertAllRowsListener implements ActionListener {

    final ConfigDialog configDialog;

    ConvertAllRowsListener(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The row count is read once, before the loop.
        int rowCount = ConfigDialog.getColumnTable(configDialog).getRowCount();

        boolean b = ConfigPanel.isVisualMode();
        for (int i = 0; i < rowCount; i++) {
            // Table column 1 holds the column name and table column 4 the property name. The cast
            // expects column 1 to hold strings.
            String columnName = (String) ConfigDialog.getColumnTable(configDialog).getValueAt(i, 1);
            columnName = ConnectionTester.INSTANCE.toCamelCase(columnName);
            ConfigDialog.getColumnTable(configDialog).setValueAt(columnName, i, 4);
            if (!b) break;
        }
    }
}
