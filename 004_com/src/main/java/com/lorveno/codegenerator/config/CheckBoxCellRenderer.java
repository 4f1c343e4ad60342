/*
 * Renders a table cell with this one JCheckBox, which is reused for every cell it paints.
 */
package com.lorveno.codegenerator.config;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // A null or false value shows the box unchecked.
        setSelected((value != null && ((Boolean)value)));
        return this;
    }
}
