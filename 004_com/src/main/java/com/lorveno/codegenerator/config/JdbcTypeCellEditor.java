/*
 * Supplies the editor for a row's type cell. Each time a cell starts editing, the one shared combo
 * box is refilled with the default types from the options listed under that row's field, then
 * handed to Swing's standard combo-box editing.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.model.ColumnMetadata;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** Edits a row's column type with a combo box of the type options of the row's field (the map ColumnTypeRenderer shows). */
class JdbcTypeCellEditor extends DefaultCellEditor {
    private final JComboBox<String> comboBox;
    private final Map<String, List<ColumnMetadata>> typeOptionsByField;

    /**
     * The combo box passed here must be the same one given to super, because this class fills it
     * while the base editor shows it.
     */
    JdbcTypeCellEditor(JComboBox<String> comboBox, Map<String, List<ColumnMetadata>> typeOptionsByField) {
        super(comboBox);
        this.comboBox = comboBox;
        this.typeOptionsByField = typeOptionsByField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The single combo box serves every row, so the previous row's items are cleared first;
        // otherwise options would accumulate across edits.
        comboBox.removeAllItems();
        // The lookup key is the value in column 0 of the edited row, so that column must hold a
        // key present in the map.
        for (ColumnMetadata option : typeOptionsByField.get(table.getValueAt(row, 0))) {
            comboBox.addItem(option.getDefaultType());
        }
        // The base editor selects the cell's current value in the refilled box.
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
