package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.util.NameUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/** The first naming choice: each column named from its field in lower case with underscores. */
class FormatNameListener implements ActionListener {
    final GenSqlDialog owner;

    FormatNameListener(GenSqlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = GenSqlDialog.getFieldTable(this.owner);
        for (int i = 0; i < table.getRowCount(); i++) {
            // Overwrites every row's column name in column 1 with the converted field name from
            // column 0; the cast requires column 0 to hold strings.
            table.setValueAt(NameUtils.toColumnName((String) table.getValueAt(i, 0)), i, 1);
        }
    }
}
