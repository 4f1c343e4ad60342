// Stand-in for the IDE's com.intellij.util.ui.FormBuilder (not in the kotlin-compiler jar): lays out labelled rows in a Swing panel.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private int row;

    public static FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public FormBuilder addLabeledComponent(String label, JComponent component) {
        add(new JLabel(label), 0, 1, 0);
        add(component, 1, 1, 0);
        row++;
        return this;
    }

    public FormBuilder addLabeledComponentFillVertically(String label, JComponent component) {
        add(new JLabel(label), 0, 2, 0);
        row++;
        add(component, 0, 2, 1);
        row++;
        return this;
    }

    public FormBuilder addComponent(JComponent component) {
        add(component, 0, 2, 0);
        row++;
        return this;
    }

    /**
     * topInset is ignored in this stub, whereas the IDE's FormBuilder leaves that gap above the
     * component.
     */
    public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
        add(component, 0, 2, 1);
        row++;
        return this;
    }

    public JPanel getPanel() {
        return panel;
    }

    private void add(JComponent component, int column, int width, double weightY) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = width;
        c.weightx = column == 0 && width == 1 ? 0 : 1;
        c.weighty = weightY;
        c.fill = weightY > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 2);
        panel.add(component, c);
    }
}
