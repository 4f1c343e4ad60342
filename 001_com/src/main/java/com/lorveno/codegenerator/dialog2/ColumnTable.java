/*
 * Shows one editable Swing table row per entity field for defining database columns, and reads
 * each row back as a ColumnDefinition. The static buildRows fills the initial cells from each
 * field's lowest-order type option for the project's database type. The constructor builds the
 * per-field option map that the type renderer, the type editor and setValueAt share. setValueAt
 * keeps rows consistent: a new type refills length and default value, and only one row can stay
 * primary. readRow converts one row's cells into a ColumnDefinition.
 */
package com.lorveno.codegenerator.dialog2;

import com.lorveno.codegenerator.completion2.NameConverter;
import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.codegen.DialectRegistry;
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper;
import com.lorveno.codegenerator.dialog.exception.InvalidValueException;
import com.lorveno.codegenerator.dialog.model.ColumnConfig;
import com.lorveno.codegenerator.dialog.model.ColumnInfo;
import com.lorveno.codegenerator.view.setting.ProjectHelper;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

class ColumnTable extends JTable {
    public static final String UNIQUE = "unique";
    public static final String FIELD_NAME = "filed";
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
     * These indices must match the order of COLUMN_NAMES. getValueAt, setValueAt and readRow
     * address cells by these indices, and the constructor turns off header reordering so view
     * positions stay aligned with them.
     */
    public static final int COL_FIELD = 0;
    public static final int COL_COLUMN_NAME = 1;
    public static final int COL_TYPE = 2;
    public static final int COL_LENGTH = 3;
    public static final int COL_UNIQUE = 4;
    public static final int COL_PRIMARY = 5;
    public static final int COL_CAN_BE_NULL = 6;
    public static final int COL_HAS_DEFAULT_VALUE = 7;
    public static final int COL_DEFAULT_VALUE = 8;
    public static final int COL_INDEX = 9;
    public static final int COL_COMMENT = 10;

    /**
     * These strings are both the header labels and the identifiers that getColumn looks up in the
     * constructor.
     */
    public static String[] COLUMN_NAMES = {
        FIELD_NAME,
        COLUMN_NAME,
        TYPE,
        LENGTH,
        UNIQUE,
        PRIMARY,
        CAN_BE_NULL,
        HAS_DEFAULT_VALUE,
        DEFAULT_VALUE,
        INDEX,
        COMMENT};
    /**
     * Maps each field name, as shown in column 0, to the type options offered for that field.
     * setValueAt looks it up by the row's field name.
     */
    private Map<String, List<ColumnConfig>> typeOptionsByField;

    public ColumnTable(List<ColumnInfo> columnInfoList, Project project) {
        // The super call has to come first, so the database type is read here for buildRows and
        // read again on the next line for the option map.
        super(buildRows(columnInfoList, ProjectHelper.getDatabaseType(project)),
            COLUMN_NAMES);
        String dbType = ProjectHelper.getDatabaseType(project);
        this.typeOptionsByField = TypeOptionMapper.buildTypeOptions(columnInfoList, dbType);
        // Configure Tables
        this.getTableHeader().setReorderingAllowed(false);

        // Boolean columns get a checkbox renderer and editor, so their cells hold Boolean values,
        // which toBoolean later reads.
        this.getColumn(UNIQUE).setCellRenderer(new BooleanCellRenderer());
        this.getColumn(UNIQUE).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        this.getColumn(PRIMARY).setCellRenderer(new BooleanCellRenderer());
        this.getColumn(PRIMARY).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        this.getColumn(CAN_BE_NULL).setCellRenderer(new BooleanCellRenderer());
        this.getColumn(CAN_BE_NULL).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        this.getColumn(HAS_DEFAULT_VALUE).setCellRenderer(new BooleanCellRenderer());
        this.getColumn(HAS_DEFAULT_VALUE).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        this.getColumn(INDEX).setCellRenderer(new BooleanCellRenderer());
        this.getColumn(INDEX).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        // The renderer and the editor share the same option map that setValueAt uses, so the
        // displayed type choices and the length and default values refilled on a change come from
        // one source.
        this.getColumn(TYPE).setCellRenderer(new TypeCellRenderer(typeOptionsByField));
        this.getColumn(TYPE).setMinWidth(200);
        this.getColumn(TYPE).setCellEditor(new TypeCellEditor(new JComboBox<>(), typeOptionsByField));

        this.setRowHeight(25);

        this.setFillsViewportHeight(true);
        this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    // package
    static Object[][] buildRows(List<ColumnInfo> columnInfoList, String dbType) {
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < columnInfoList.size(); i ++) {
            Object[] rowData = new Object[COLUMN_NAMES.length];
            ColumnInfo columnInfo = columnInfoList.get(i);

            rowData[COL_FIELD] = columnInfo.getFieldName();
            rowData[COL_COLUMN_NAME] = describeColumn(columnInfo);

            // The type option with the lowest order is the default one.
            Optional<ColumnConfig> first = DialectRegistry.getDialect(dbType).getTypeMapper()
                .getTypeOptions(columnInfo.getFieldType()).stream()
                .min(Comparator.comparingInt(ColumnConfig::getOrder));
            // A field whose type has no options gives null here. Its row is then left out, so
            // table row i may not match columnInfoList index i.
            ColumnConfig config = first.orElse(null);

            if (config != null) {
                rowData[COL_TYPE] = config.getType();
                rowData[COL_LENGTH] = config.getLength();
                rowData[COL_UNIQUE] = config.getUnique();
                rowData[COL_PRIMARY] = config.getPrimary();
                rowData[COL_CAN_BE_NULL] = config.getCanBeNull();
                rowData[COL_DEFAULT_VALUE] = config.getDefaultValue();
                rowData[COL_HAS_DEFAULT_VALUE] = config.getHasDefaultValue();
                rowData[COL_INDEX] = config.getIndex();
                rowData[COL_COMMENT] = columnInfo.getComment();

                rows.add(rowData);
            }
        }

        Object[][] resultData = new Object[rows.size()][];
        rows.toArray(resultData);

        return resultData;
    }

    /**
     * Uses the name NameConverter finds for the field's type when there is one. Otherwise it
     * derives a column name from the field name through NameUtil.
     */
    public static Object describeColumn(ColumnInfo columnInfo) {
        String name = NameConverter.findColumnName(columnInfo.getFieldType());
        if (name != null) {
            return name;
        }
        return NameUtil.toColumnName(columnInfo.getFieldName());
    }

    /**
     * Any null or non-Boolean cell counts as false, so an empty checkbox cell reads as unchecked.
     */
    static Boolean toBoolean(Object val) {
        if (val == null) {
            return false;
        }
        if (!(val instanceof Boolean)) {
            return false;
        }

        return (Boolean) val;
    }

    /**
     * A null cell becomes an empty string. A non-String value throws InvalidValueException, and a
     * String is returned trimmed.
     */
    static String toTrimmedString(Object val) {
        if (val == null) {
            return "";
        }
        if (!(val instanceof String)) {
            throw new InvalidValueException();
        }
        return ((String) val).trim();
    }

    // Read column data from an existing table.
    @NotNull
    static ColumnDefinition readRow(int row, JTable table, String dbType) {
        ColumnDefinition columnDefinition = new ColumnDefinition();
        columnDefinition.setFieldName(toTrimmedString(table.getValueAt(row, COL_FIELD)));
        columnDefinition.setColumnName(toTrimmedString(table.getValueAt(row, COL_COLUMN_NAME)));
        columnDefinition.setType(toTrimmedString(table.getValueAt(row, COL_TYPE)));
        // The JDBC type is resolved from the already trimmed type text, so setType must run before
        // this line.
        columnDefinition.setJdbcType(JdbcTypeMapper.INSTANCE.resolveJdbcType(columnDefinition.getType(), dbType));
        columnDefinition.setLength(toTrimmedString(table.getValueAt(row, COL_LENGTH)));
        columnDefinition.setUnique(toBoolean(table.getValueAt(row, COL_UNIQUE)));
        columnDefinition.setPrimary(toBoolean(table.getValueAt(row, COL_PRIMARY)));
        columnDefinition.setCanBeNull(toBoolean(table.getValueAt(row, COL_CAN_BE_NULL)));
        columnDefinition.setHasDefaultValue(toBoolean(table.getValueAt(row, COL_HAS_DEFAULT_VALUE)));
        columnDefinition.setIndex(toBoolean(table.getValueAt(row, COL_INDEX)));
        columnDefinition.setDefaultValue(toTrimmedString(table.getValueAt(row, COL_DEFAULT_VALUE)));
        columnDefinition.setComment(toTrimmedString(table.getValueAt(row, COL_COMMENT)));

        return columnDefinition;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Sizes the viewport to the header plus ten rows. With the row height of 25 set in the
        // constructor, that is the header height plus 250 pixels. Extra rows then scroll.
        int height = this.getTableHeader().getPreferredSize().height + 10 * this.getRowHeight();
        int width = this.getPreferredSize().width;
        return new Dimension(width, height);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Column 0 holds the field name, which is also the key into typeOptionsByField, so it
        // stays read-only.
        return col != 0;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The new value is stored first. The follow-up writes below use super.setValueAt, so they
        // do not re-enter this override and run the type or primary logic again.
        super.setValueAt(value, row, col);

        // For example, choosing a type refills length and default value from the first option for
        // this field whose type equals the new value. If nothing matches, both cells are cleared
        // to null.
        if (col == COL_TYPE) {
            List<ColumnConfig> configs =
                typeOptionsByField.get(getValueAt(row, 0))
                   .stream().filter(config -> {
                   return config.getType().equals((String) value);
                }).collect(Collectors.toList());
            if (configs != null && configs.size() != 0) {
                super.setValueAt(configs.get(0).getLength(), row, COL_LENGTH);
                super.setValueAt(configs.get(0).getDefaultValue(), row, COL_DEFAULT_VALUE);
            } else {
                super.setValueAt(null, row, COL_LENGTH);
                super.setValueAt(null, row, COL_DEFAULT_VALUE);
            }
        }

        if (col == COL_PRIMARY) {
            // Only one primary key is allowed.
            if (!(value instanceof Boolean)) {
                return;
            }
            // Checking primary on one row unchecks primary on every other row. It also clears
            // has-default, can-be-null and index on this row.
            if ((Boolean) value) {
                for (int i = 0; i < this.getRowCount(); i ++) {
                    // Remove other primary keys.
                    if (i != row) {
                        // super is used here because going through this override would run the
                        // unchecked branch for each other row and set has-default to true on all
                        // of them.
                        super.setValueAt(false, i, col);
                    }
                }

                // For primary key, set has default to be false;
                super.setValueAt(false, row, COL_HAS_DEFAULT_VALUE);
                // Primary key, set can nulable to be false.
                super.setValueAt(false, row, COL_CAN_BE_NULL);
                // Primary key, can not be index.
                super.setValueAt(false, row, COL_INDEX);
            } else {
                // If remove the primary key,
                // Set has default to be true.
                super.setValueAt(true, row, COL_HAS_DEFAULT_VALUE);
            }
        }
    }
}
