/*
 * Keeps the owning GeneratorDialog's two target fields enabled exactly while its enable check box
 * is selected, re-reading the box on every action event.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxEnableListener implements ActionListener {
    final /* synthetic */ GeneratorDialog this$0;

    CheckBoxEnableListener(GeneratorDialog generatorDialog) {
        this.this$0 = generatorDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Both fields copy the box's current state, so a second toggle puts them back as they
        // were.
        this.this$0.firstTargetField.setEnabled(this.this$0.enableCheckBox.isSelected());
        this.this$0.secondTargetField.setEnabled(this.this$0.enableCheckBox.isSelected());
    }
}
