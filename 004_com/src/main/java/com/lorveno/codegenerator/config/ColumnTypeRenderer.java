/*
 * Renders a table cell as a combo box of type choices, looked up in the supplied map by the value
 * in column 0 of the same row. One combo box is built per row on first render and cached, so later
 * renders only reset its selection.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.model.ColumnMetadata;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColumnTypeRenderer implements TableCellRenderer {

    private Map<String, List<ColumnMetadata>> typeMap;
    private Map<Integer, JComboBox> comboBoxes = new HashMap<>();


    public ColumnTypeRenderer(Map<String, List<ColumnMetadata>> map) {
        this.typeMap = map;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int[] flags = FlagHolder.getFlags();
        // The cache key is the row index alone, so each row's choices are fixed the first time
        // that row is drawn.
        if (comboBoxes.get(row) == null) {
            JComboBox comboBox = new JComboBox();
            Object mysqlColType = table.getValueAt(row, 0);
            List<ColumnMetadata> mysqlColTypeList = typeMap.get(mysqlColType);
            for (ColumnMetadata mysqlColumnType : mysqlColTypeList) {
                comboBox.addItem(mysqlColumnType.getDefaultType());
                // With no flags set, only the first entry's default type is added.
                if (flags == null) {
                    break;
                }
            }
            comboBoxes.put(row, comboBox);
        }
        final JComboBox comboBox = comboBoxes.get(row);
        if (value != null) {
            comboBox.setSelectedItem(value);
        }
        return comboBox;
    }
}
