/*
 * Clears check boxes of the owning GeneratorDialog in response to its trigger check box.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ResetCheckBoxListener implements ActionListener {
    final /* synthetic */ GeneratorDialog this$0;

    ResetCheckBoxListener(GeneratorDialog generatorDialog) {
        this.this$0 = generatorDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String marker = GeneratorDialog.getMarker();
        JCheckBox component = this.this$0.triggerCheckBox;
        // With no marker, nothing happens unless the trigger is selected, and if it is, the first
        // and second boxes are cleared. With a marker, the trigger box itself is cleared.
        if (marker == null) {
            if (!component.isSelected()) {
                return;
            }
            this.this$0.firstCheckBox.setSelected(false);
            component = this.this$0.secondCheckBox;
        }
        component.setSelected(false);
    }
}
