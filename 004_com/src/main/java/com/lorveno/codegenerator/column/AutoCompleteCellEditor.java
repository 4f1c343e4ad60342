/*
 * Edits a JTable cell with an IntelliJ auto-completion text field that offers the given item list.
 * The table calls getTableCellEditorComponent to load the cell's string into the field, then
 * getCellEditorValue to read the edited text back.
 */
package com.lorveno.codegenerator.column;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * this class will display a TextFieldWithAutoCompletion
 *
 */
public class AutoCompleteCellEditor extends AbstractCellEditor implements TableCellEditor {

    private Project project;

    private TextFieldWithAutoCompletion editorField;

    public AutoCompleteCellEditor(Project project, List<String> items) {
        this.project = project;
        // One field is built per editor and reused for every cell it edits.
        editorField = TextFieldWithAutoCompletion.create(this.project, items, true, "");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editorField.setText((String) value);
        return editorField;
    }

    @Override
    public Object getCellEditorValue() {
        return editorField.getText();
    }
}
