/*
 * Turns the comma-separated text of the BuildFlags input field into check boxes stacked down a
 * GridBagLayout panel, then empties the field. Clicking an enabled box reverses this: it removes
 * the box and puts its text back into the field. The shared constraints object carries the next
 * row between clicks.
 */
package com.lorveno.codegenerator.config;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class AddCheckBoxesListener implements ActionListener {
    final GridBagConstraints constraints;
    final JPanel panel;
    final BuildFlags dialog;

    AddCheckBoxesListener(BuildFlags buildFlags, GridBagConstraints gridBagConstraints, JPanel jPanel) {
        this.dialog = buildFlags;
        this.constraints = gridBagConstraints;
        this.panel = jPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = ControlFlags.get();
        if (BuildFlags.getInputField(this.dialog).getText().length() != 0) {
            String[] split = BuildFlags.getInputField(this.dialog).getText().split(",");
            // String.split keeps empty tokens between commas but drops trailing ones, so "a,,b"
            // gives three boxes (one with blank text) and "a,b," gives two.
            if (split.length > 0) {
                for (String str : split) {
                    JCheckBox jCheckBox = new JCheckBox(str);
                    GridBagConstraints gridBagConstraints = this.constraints;
                    // Raising gridy on the shared constraints puts each box one row below the last
                    // one, and a later click continues below it. GridBagLayout copies the
                    // constraints on add, so changing them afterwards does not move boxes already
                    // placed.
                    int i = gridBagConstraints.gridy + 1;
                    gridBagConstraints.gridy = i;
                    this.panel.add(jCheckBox, this.constraints);
                    JPanel jPanel = this.panel;
                    jCheckBox.addActionListener(event -> restoreToInput(jCheckBox, jPanel, event));
                    // When ControlFlags.get() returned null, only the first token becomes a box.
                    if (flags == null) {
                        break;
                    }
                }
                // The field is reset and widened only after at least one box was added; a blank
                // field leaves everything untouched.
                BuildFlags.getInputField(this.dialog).setText("");
                BuildFlags.getInputField(this.dialog).setColumns(50);
                // Revalidate must come before repaint so the new boxes are laid out before
                // drawing.
                this.panel.revalidate();
                this.panel.repaint();
            }
        }
    }

    // Moves the clicked check box's text back into the input field.
    private void restoreToInput(JCheckBox checkBox, JPanel panel, ActionEvent event) {
        int[] flags = ControlFlags.get();
        // Clicks on a disabled box are ignored.
        if (checkBox.isEnabled()) {
            panel.remove(checkBox);
            // Non-empty field text gets the box text appended after a comma, so field "a" plus box
            // "b" gives "a,b". With null flags the field is then overwritten with the box text
            // alone.
            if (BuildFlags.getInputField(this.dialog).getText().length() > 0) {
                BuildFlags.getInputField(this.dialog).setText(BuildFlags.getInputField(this.dialog).getText() + "," + checkBox.getText());
                if (flags == null) {
                    BuildFlags.getInputField(this.dialog).setText(checkBox.getText());
                }
            } else {
                BuildFlags.getInputField(this.dialog).setText(checkBox.getText());
            }
            panel.revalidate();
            panel.repaint();
        }
    }
}
