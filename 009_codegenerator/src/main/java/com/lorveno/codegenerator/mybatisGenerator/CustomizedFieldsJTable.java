package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The columns of a table as MyCustomizedColumnsDialog edits them, one row a column: checked, column name,
 * jdbc type, java type, java property name, type handler. Column name and jdbc type come from the database
 * and are not editable.
 */
public class CustomizedFieldsJTable extends JTable {
    private static final String[] COLUMN_NAMES = {"checked", "columnName", "jdbcType", "javaType", "javaPropertyName", "typeHandler"};

    public CustomizedFieldsJTable(List<ColumnInfo> columnInfos) {
        Object[][] rows = new Object[columnInfos.size()][];
        for (int i = 0; i < columnInfos.size(); i++) {
            ColumnInfo info = columnInfos.get(i);
            rows[i] = new Object[]{info.getChecked(), info.getColumnName(), info.getJdbcType(), info.getJavaType(),
                info.getJavaPropertyName(), info.getTypeHandler()};
        }
        setModel(new DefaultTableModel(rows, COLUMN_NAMES) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Declaring Boolean for the first column makes the table draw and edit it as a
                // check box; every other column is text.
                return columnIndex == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Column 1 (column name) and column 2 (jdbc type) are read-only; all the others
                // can be edited.
                return column != 1 && column != 2;
            }
        });
        // Reordering is off, so the view's column order always stays the model's order.
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(25);
    }
}
