/*
 * Renders table cells by loading each cell's String value into a single text field supplied by the
 * caller and returning that same field, so every cell is painted with one component.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TextFieldCellRenderer implements TableCellRenderer {
    private TextFieldWithAutoCompletion textField;
    
    public TextFieldCellRenderer(TextFieldWithAutoCompletion textField) {
        this.textField = textField;
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The text is reset on every call because the shared field still holds the value of the
        // cell painted before.
        textField.setText((String) value);
        return textField;
    }
}
