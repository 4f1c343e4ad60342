/*
 * Edits a class name in one IntelliJ text field with auto-completion over the given list. The same
 * field is reused for every cell: getTableCellEditorComponent loads the cell's String value into
 * it, and getCellEditorValue returns the text it holds when editing stops.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ClassNameCellEditor extends AbstractCellEditor implements TableCellEditor {
    private Project project;
    private TextFieldWithAutoCompletion textField;

    public ClassNameCellEditor(Project project, List<String> list) {
        this.project = project;
        textField = TextFieldWithAutoCompletion.create(this.project, list, true, "");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText((String) value);
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }
}
