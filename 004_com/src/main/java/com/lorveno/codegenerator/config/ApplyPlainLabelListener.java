package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class ApplyPlainLabelListener implements ActionListener {
    final FieldMappingPanel owner;

    ApplyPlainLabelListener(FieldMappingPanel mappingPanel) {
        this.owner = mappingPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = ControlFlags.get();
        Iterator<FieldRow> it = FieldMappingPanel.getFieldRows(this.owner).iterator();
        while (it.hasNext()) {
            FieldRow tableCheckBox = it.next();
            String checkColumn = FieldMappingPanel.getExistingColumns(this.owner).get(tableCheckBox.getFieldName());
            tableCheckBox.getColumnField().setText(checkColumn == null ? tableCheckBox.getFieldName() : checkColumn);
            if (flags == null) {
                return;
            }
        }
    }
}
