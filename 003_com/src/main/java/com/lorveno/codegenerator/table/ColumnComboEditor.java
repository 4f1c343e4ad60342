/*
 * Edits a table cell through a combo box whose choices depend on the row. The table name in column
 * 0 of that row picks a list of column definitions from the supplied map, and their type names
 * become the items. The items are worked out on the first edit of each row and replayed from a
 * per-row cache on later edits.
 */
package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.table.model.ColumnDef;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ColumnComboEditor extends DefaultCellEditor {

    /**
     * Keyed by view row index; entries are only added, so a row keeps the items from its first
     * edit even if its column 0 value later changes.
     */
    private Map<Integer,String[]> cachedItems = new HashMap<>();
    private Map<String,List<ColumnDef>> optionsByTable;
    public ColumnComboEditor(JComboBox comboBox,Map<String,List<ColumnDef>> optionsByTable) {
        super(comboBox);
        this.optionsByTable = optionsByTable;

    }



    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value, boolean isSelected,
                                                 int row, int column) {
        JComboBox comboBox = (JComboBox) editorComponent;
        comboBox.removeAllItems();
        if (cachedItems.get(row) == null) {
            Object tableName = table.getValueAt(row, 0);
            List<ColumnDef> columnDefs = optionsByTable.get(tableName);
            for (ColumnDef columnDef : columnDefs)
            comboBox.addItem(columnDef.getTypeName());
            cachedItems.put(row, columnDefs.stream().map(columnDef -> columnDef.getTypeName()).toArray(String[]::new));
        }else {
            String[] items = cachedItems.get(row);
            for (String item : items) {
                comboBox.addItem(item);
            }
        }

        return super.getTableCellEditorComponent(table,
            value, isSelected, row, column);
    }
}
