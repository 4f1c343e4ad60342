/*
 * Keeps a dialog's per-name checked state in step with one checkbox. On each click it writes the
 * box's state under its name into the map from QueryConsoleDialog.getCheckedStates, then calls
 * refreshPreview.
 */
package com.lorveno.codegenerator.dbconsole;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxListener implements ActionListener {

    final QueryConsoleDialog queryConsoleDialog;
    final JCheckBox checkBox;
    final String name;

    CheckBoxListener(QueryConsoleDialog queryConsoleDialog, JCheckBox checkBox, String name) {
        this.queryConsoleDialog = queryConsoleDialog;
        this.checkBox = checkBox;
        this.name = name;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // A selected box is stored as true only while this flag is zero; any non-zero value stores
        // false instead.
        int flag = QueryConsoleDialog.getInitFlag();
        if (checkBox.isSelected()) {
            QueryConsoleDialog.getCheckedStates(queryConsoleDialog).put(name, true);
            if (flag != 0) {
                QueryConsoleDialog.getCheckedStates(queryConsoleDialog).put(name, false);
            }
        } else {
            QueryConsoleDialog.getCheckedStates(queryConsoleDialog).put(name, false);
        }
        QueryConsoleDialog.refreshPreview(queryConsoleDialog);
    }
}
