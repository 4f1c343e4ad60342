/*
 * Renders a table cell by loading its value into one shared auto-completion text field and
 * returning that field. The same component paints every cell, so its text is reset on each call.
 */
package com.lorveno.codegenerator.column;

import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AutoCompleteCellRenderer implements TableCellRenderer {
    private TextFieldWithAutoCompletion editor;

    public AutoCompleteCellRenderer(TextFieldWithAutoCompletion editor) {
        this.editor = editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast throws ClassCastException for a cell value that is not a String.
        editor.setText((String) value);
        return editor;
    }
}
