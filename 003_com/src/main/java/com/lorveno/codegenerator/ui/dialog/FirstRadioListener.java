/*
 * Fills the second column of the dialog's table from the first: for each row it writes
 * NameUtils.toCamelCase of the column 0 text into column 1, overwriting what was there.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.lorveno.codegenerator.completion3.NameUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstRadioListener implements ActionListener {

    final GenerateConfigDialog this$0;

    FirstRadioListener(GenerateConfigDialog dialog) {
        
        this$0 = dialog;
        
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] markers = GenerateConfigDialog.getMarkers();
        int count = this$0.table.getRowCount();
        for (int i = 0; i < count; i++) {
            String value = NameUtils.toCamelCase((String) this$0.table.getValueAt(i, 0));
            this$0.table.setValueAt(value, i, 1);
            // When getMarkers() returns non-null, only the first row is converted.
            if(markers != null) {
                break;
            }
        }

    }
}
