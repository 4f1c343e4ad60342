/*
 * Removes one exclusion row from GenSqlDialog's button panel, drops that row's entry from the
 * exclude-groups map, and then lays the panel out again.
 */
package com.lorveno.codegenerator.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

class RemoveExclusionRowListener implements ActionListener {
    final JTextField field;
    final JPanel row;
    /**
     * owner.owner reaches the GenSqlDialog through the listener that created the row.
     */
    final AddExclusionRowListener owner;

    RemoveExclusionRowListener(AddExclusionRowListener owner, JPanel row, JTextField field) {
        this.owner = owner;
        this.row = row;
        this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GenSqlDialog.getButtonPanel(this.owner.owner).remove(this.row);
        // The map key is the row's text field, matched by identity since JTextField keeps Object
        // equality.
        GenSqlDialog.getExcludeGroups(this.owner.owner).remove(this.field);
        // Revalidate then repaint so the remaining rows close the gap.
        GenSqlDialog.getButtonPanel(this.owner.owner).revalidate();
        GenSqlDialog.getButtonPanel(this.owner.owner).repaint();
    }
}
