/*
 * Draws a table cell as a checkbox, reusing this one component for every cell it paints.
 */
package com.lorveno.codegenerator.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

	
	 @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value shows unticked; otherwise the value must be a Boolean, and true ticks the
        // box.
        setSelected((value !=null && (Boolean) value));
        return this;
    }
}
