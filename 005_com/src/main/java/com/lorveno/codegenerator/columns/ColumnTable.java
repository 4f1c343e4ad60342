/*
 * Shows column definitions as an editable Swing table and reads edited rows back into ColumnConfig
 * objects. The constructor fills the rows with buildRows, which takes the lowest-order TypeOption
 * that the database's type mapper offers for each field. It then installs check-box cells for the
 * boolean columns and a combo-box editor for the type column, backed by a per-field map of type
 * options. The setValueAt override keeps each row consistent: picking a type refills length and
 * default value, and checking primary clears primary on every other row. The static readRow
 * converts one row's cells and resolves the JDBC type from the chosen type and the database type.
 */
package com.lorveno.codegenerator.columns;

import com.lorveno.codegenerator.columns.exception.InvalidValueException;
import com.lorveno.codegenerator.columns.model.ColumnInfo;
import com.lorveno.codegenerator.columns.model.TypeOption;
import com.lorveno.codegenerator.database.DatabaseRegistry;
import com.lorveno.codegenerator.database.handler.type.JdbcTypeResolver;
import com.lorveno.codegenerator.mapper.ColumnListBuilder;
import com.lorveno.codegenerator.mapper.MybatisPsiUtil;
import com.lorveno.codegenerator.view.settings.DatabaseSettings;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

class ColumnTable extends JTable {
    /**
     * These header strings also serve as the keys that getColumn uses to find columns, so each
     * must stay distinct.
     */
    public static final String UNIQUE = "unique";
    public static final String FIELD = "filed";
    public static final String COLUMN_NAME = "columnName";
    public static final String TYPE = "type";
    public static final String PRIMARY = "primary";
    public static final String LENGTH = "length";
    public static final String CAN_BE_NULL = "canBeNull";
    public static final String HAS_DEFAULT_VALUE = "hasDefaultValue";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String INDEX = "index";
    public static final String COMMENT = "comment";

    /**
     * Each index must equal the position of the matching name in COLUMN_NAMES, because rows are
     * filled and read by these numbers.
     */
    public static final int FIELD_COLUMN = 0;
    public static final int COLUMN_NAME_COLUMN = 1;
    public static final int TYPE_COLUMN = 2;
    public static final int LENGTH_COLUMN = 3;
    public static final int UNIQUE_COLUMN = 4;
    public static final int PRIMARY_COLUMN = 5;
    public static final int CAN_BE_NULL_COLUMN = 6;
    public static final int HAS_DEFAULT_VALUE_COLUMN = 7;
    public static final int DEFAULT_VALUE_COLUMN = 8;
    public static final int INDEX_COLUMN = 9;
    public static final int COMMENT_COLUMN = 10;

    /**
     * The order here sets the column positions, so it must match the index constants above.
     */
    public static String[] COLUMN_NAMES = {FIELD, COLUMN_NAME, TYPE, LENGTH, UNIQUE, PRIMARY, CAN_BE_NULL,
            HAS_DEFAULT_VALUE, DEFAULT_VALUE, INDEX, COMMENT};
    /**
     * Holds the type options for each field; setValueAt looks them up by the value in the field
     * column's cell.
     */
    private Map<String, List<TypeOption>> typeOptions;

    public ColumnTable(List<ColumnInfo> columns, Project project) {
        // buildRows is static because it must produce the data before the superclass constructor
        // runs, so it cannot use instance state.
        super(buildRows(columns, DatabaseSettings.getDatabaseType(project)), COLUMN_NAMES);
        typeOptions = TypeOptionMapper.mapTypeOptions(columns, DatabaseSettings.getDatabaseType(project));
        // Column reordering stays off because every read and write uses fixed index constants, and
        // moved columns would change which index each one has.
        getTableHeader().setReorderingAllowed(false);
        getColumn(UNIQUE).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(UNIQUE).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn(PRIMARY).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(PRIMARY).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn(CAN_BE_NULL).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(CAN_BE_NULL).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn(HAS_DEFAULT_VALUE).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(HAS_DEFAULT_VALUE).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn(INDEX).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(INDEX).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        // The renderer and the editor share the same typeOptions map, so the combo box offers the
        // same choices that setValueAt matches against.
        getColumn(TYPE).setCellRenderer(new TypeCellRenderer(typeOptions));
        getColumn(TYPE).setMinWidth(200);
        getColumn(TYPE).setCellEditor(new TypeCellEditor(new JComboBox<>(), typeOptions));

        setRowHeight(25);
        setFillsViewportHeight(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * The pattern is the database type name; DatabaseRegistry.forName uses it to pick the type
     * mapper.
     */
    static Object[][] buildRows(List<ColumnInfo> columns, String pattern) {
        List<Object[]> list = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Object[] columnData = new Object[COLUMN_NAMES.length];
            ColumnInfo columnInfo = columns.get(i);
            columnData[FIELD_COLUMN] = columnInfo.getFieldName();
            columnData[COLUMN_NAME_COLUMN] = fieldDisplayName(columnInfo);

            List<TypeOption> typeOptions = DatabaseRegistry.forName(pattern).getTypeMapper()
                    .findTypes(columnInfo.getField());

            // Takes the option with the smallest order, e.g. orders 2, 0 and 5 give the order-0
            // option; if the list is empty, Optional.get throws NoSuchElementException.
            TypeOption option = typeOptions.stream().min(Comparator.comparingInt(typeOption -> typeOption.getOrder())).get();
            if (option == null) {
                // should not happen.
                continue;
            }
            columnData[TYPE_COLUMN] = option.getType();
            columnData[LENGTH_COLUMN] = option.getLength();
            columnData[UNIQUE_COLUMN] = option.getUnique();
            columnData[PRIMARY_COLUMN] = option.getPrimary();
            columnData[CAN_BE_NULL_COLUMN] = option.getCanBeNull();
            columnData[DEFAULT_VALUE_COLUMN] = option.getDefaultValue();
            columnData[HAS_DEFAULT_VALUE_COLUMN] = option.getHasDefaultValue();
            columnData[INDEX_COLUMN] = option.getIndex();
            columnData[COMMENT_COLUMN] = columnInfo.getComment();
            list.add(columnData);
        }

        Object[][] data = new Object[list.size()][];
        list.toArray(data);
        return data;
    }

    /**
     * Uses the underscore form of the field and falls back to formatting the field name only when
     * camelToUnderscore returns null.
     */
    public static Object fieldDisplayName(ColumnInfo columnInfo) {
        String columnName = MybatisPsiUtil.camelToUnderscore(columnInfo.getField());
        if (columnName != null) {
            return columnName;
        }
        return ColumnListBuilder.formatColumnName(columnInfo.getFieldName());
    }


    /**
     * Any null or non-Boolean cell value counts as false, so an empty check-box cell reads as
     * unchecked.
     */
    static Boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        } else {
            if (!(value instanceof Boolean)) {
                return false;
            }
        }
        return (Boolean) value;
    }

    /**
     * A null cell becomes an empty string, while a value of any other non-String type throws
     * InvalidValueException.
     */
    static String toTrimmedString(Object value) {
        if (value == null) {
            return "";
        } else {
            if (!(value instanceof String)) {
                throw new InvalidValueException();
            }
        }
        return ((String) value).trim();
    }

    @NotNull
    static ColumnConfig readRow(int row, JTable table, String pattern) {
        ColumnConfig config = new ColumnConfig();
        // store raw data.
        config.setFieldName(toTrimmedString(table.getValueAt(row, FIELD_COLUMN)));
        config.setColumnName(toTrimmedString(table.getValueAt(row, COLUMN_NAME_COLUMN)));
        config.setType(toTrimmedString(table.getValueAt(row, TYPE_COLUMN)));
        // store computed data

        config.setJdbcType(JdbcTypeResolver.resolve(config.getType(), pattern));
        config.setLength(toTrimmedString(table.getValueAt(row, LENGTH_COLUMN)));
        config.setUnique(toBoolean(table.getValueAt(row, UNIQUE_COLUMN)));
        config.setPrimary(toBoolean(table.getValueAt(row, PRIMARY_COLUMN)));
        config.setCanBeNull(toBoolean(table.getValueAt(row, CAN_BE_NULL_COLUMN)));
        config.setHasDefaultValue(toBoolean(table.getValueAt(row, HAS_DEFAULT_VALUE_COLUMN)));
        config.setIndex(toBoolean(table.getValueAt(row, INDEX_COLUMN)));
        config.setDefaultValue(toTrimmedString(table.getValueAt(row, DEFAULT_VALUE_COLUMN)));
        config.setComment(toTrimmedString(table.getValueAt(row, COMMENT_COLUMN)));
        return config;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Makes the viewport tall enough for the header plus ten rows; with the 25-pixel row
        // height that is the header height plus 250.
        int tableHeight = this.getTableHeader().getPreferredSize().height + 10 * this.getRowHeight();
        int tableWidth = this.getPreferredSize().width;
        return new Dimension(tableWidth, tableHeight);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The field cell is read-only because setValueAt uses its value as the key into
        // typeOptions.
        if (column == FIELD_COLUMN) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // The new value is stored first, so the dependent cells below are updated against it.
        super.setValueAt(aValue, row, column);
        // fill length and default value.
        if (column == TYPE_COLUMN) {
            Object data = getValueAt(row, FIELD_COLUMN);
            List<TypeOption> typeOptions = this.typeOptions.get(data);
            // Keeps the options whose type equals the chosen text exactly; the first match
            // supplies length and default value.
            List<TypeOption> options = typeOptions.stream().filter(option -> option.getType().equals((String) aValue)).collect(Collectors.toList());
            // When no option matches, the length and default cells are cleared rather than left
            // holding the old type's values.
            if (options == null || options.size() == 0) {
                super.setValueAt(null, row, LENGTH_COLUMN);
                super.setValueAt(null, row, DEFAULT_VALUE_COLUMN);
            } else {
                TypeOption option = options.get(0);
                super.setValueAt(option.getLength(), row, LENGTH_COLUMN);
                super.setValueAt(option.getDefaultValue(), row, DEFAULT_VALUE_COLUMN);
            }
        }
        if (column == PRIMARY_COLUMN) {
            // Values that are not Boolean end here without touching other rows.
            if (aValue instanceof Boolean) {

            } else {
                return;
            }
            Boolean b = (Boolean) aValue;
            if (b) {
                // cancel others primary key.
                for (int i = 0; i < this.getRowCount(); i++) {
                    if (i == row) {
                        continue;
                    }
                    // Calls super so the write skips this override and does not re-run the
                    // primary-key logic for each row.
                    super.setValueAt(false, i, column);
                }
                // A primary-key row is set to have no default value, to disallow null and to carry
                // no index flag.
                super.setValueAt(false, row, HAS_DEFAULT_VALUE_COLUMN);
                super.setValueAt(false, row, CAN_BE_NULL_COLUMN);
                super.setValueAt(false, row, INDEX_COLUMN);
            } else {
                // Unchecking primary switches the has-default flag back on for that row.
                super.setValueAt(true, row, HAS_DEFAULT_VALUE_COLUMN);
            }
        }
    }

}
