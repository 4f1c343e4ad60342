/*
 * Copies each row's column 0 value in the dialog's table into column 1 unchanged, as the
 * counterpart of FirstRadioListener's camel-case conversion.
 */
package com.lorveno.codegenerator.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondRadioListener implements ActionListener {

    final GenerateConfigDialog this$0;

    SecondRadioListener(GenerateConfigDialog dialog) {
        
        this$0 = dialog;
        
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] markers = GenerateConfigDialog.getMarkers();
        int count = this$0.table.getRowCount();
        // copy the first column into the second one
        for (int i = 0; i < count; i++) {
            this$0.table.setValueAt(this$0.table.getValueAt(i, 0), i, 1);
            // A non-null result from getMarkers() stops the copy after the first row.
            if(markers != null) {
                break;
            }
        }

    }
}
