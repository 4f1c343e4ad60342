/*
 * Selecting the dialog's first checkbox clears its second one, so this listener stops both from
 * being ticked through the first box; selecting the second box does not clear the first here.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExclusiveCheckBoxListener implements ActionListener {
    final GeneratorDialog dialog;

    ExclusiveCheckBoxListener(GeneratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.firstCheckBox.isSelected()) {
            this.dialog.secondCheckBox.setSelected(false);
        }
    }
}
