package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.exception.ValidationException;
import com.lorveno.codegenerator.config.model.ColumnMetadata;
import com.lorveno.codegenerator.config.model.FieldInfo;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;

import com.lorveno.codegenerator.jdbc.JdbcTypeMapper;
import com.lorveno.codegenerator.metadata.ClassInfoProvider;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.util.NameUtils;
import com.lorveno.codegenerator.util.NameUtils2;

class FieldTable extends JTable {

    public static final String COLUMN_NULLABLE;
    public static final String COLUMN_FIELD_NAME;
    public static final String COLUMN_COLUMN_NAME;
    public static final String COLUMN_JDBC_TYPE;
    public static final String COLUMN_UNIQUE;
    public static final String COLUMN_SIZE;
    public static final String COLUMN_AUTO_INCREMENT;
    public static final String COLUMN_PRIMARY_KEY;
    public static final String COLUMN_DEFAULT_VALUE;
    public static final String COLUMN_INDEXED;
    public static final String COLUMN_COMMENT;

    public static final int COLUMN_INDEX_0 = 0;
    public static final int COLUMN_INDEX_1 = 1;
    public static final int COLUMN_INDEX_2 = 2;
    public static final int COLUMN_INDEX_3 = 3;
    public static final int COLUMN_INDEX_4 = 4;
    public static final int COLUMN_INDEX_5 = 5;
    public static final int COLUMN_INDEX_6 = 6;
    public static final int COLUMN_INDEX_7 = 7;
    public static final int COLUMN_INDEX_8 = 8;
    public static final int COLUMN_INDEX_9 = 9;
    public static final int COLUMN_INDEX_10 = 10;

    public static String[] columnNames;
    private Map<String,List<ColumnMetadata>> typeOptionsByField;
    private static final String[] strings;

    // Decodes the class's string table in two passes with different keys.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        decoding:
        while (true) {
            int key = 86;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                while (true) {
                    if (chars.length <= index) {
                        decoded[count++] = new String(chars).intern();
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            if (stage != 0) {
                                continue decoding;
                            }
                        } else {
                            if (stage == 0) {
                                break decoding;
                            }
                            encoded = "";
                            encodedLength = "".length();
                            chunkLength = '\u0005';
                            pos = -1;
                        }
                        key = 36;
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 42;
                            break;
                        case 1:
                            mask = 55;
                            break;
                        case 2:
                            mask = 22;
                            break;
                        case 3:
                            mask = 50;
                            break;
                        case 4:
                            mask = 59;
                            break;
                        case 5:
                            mask = 40;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
        strings = decoded;
        COLUMN_AUTO_INCREMENT = strings[8];
        COLUMN_FIELD_NAME = strings[12];
        COLUMN_COLUMN_NAME = strings[1];
        COLUMN_PRIMARY_KEY = strings[5];
        COLUMN_NULLABLE = strings[6];
        COLUMN_SIZE = strings[9];
        COLUMN_UNIQUE = strings[10];
        COLUMN_COMMENT = strings[0];
        COLUMN_DEFAULT_VALUE = strings[11];
        COLUMN_JDBC_TYPE = strings[4];
        COLUMN_INDEXED = strings[2];
        columnNames =
                        new String[]{COLUMN_FIELD_NAME, COLUMN_COLUMN_NAME, COLUMN_JDBC_TYPE, COLUMN_SIZE, COLUMN_NULLABLE, COLUMN_UNIQUE, COLUMN_AUTO_INCREMENT, COLUMN_PRIMARY_KEY,
                                        COLUMN_DEFAULT_VALUE, COLUMN_INDEXED, COLUMN_COMMENT};
    }

    public FieldTable(List<FieldInfo> fieldInfos){
        super(buildTableData(fieldInfos), columnNames);
        this.typeOptionsByField = FieldMapper.buildFieldMap(fieldInfos);

        JTableHeader header = this.getTableHeader();
        header.setReorderingAllowed(false);
        TableColumn column = this.getColumn(COLUMN_NULLABLE);
        column.setCellRenderer(new CheckBoxCellRenderer());
        column.setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        TableColumn column2 = this.getColumn(COLUMN_UNIQUE);
        column2.setCellRenderer(new CheckBoxCellRenderer());
        column2.setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        TableColumn column5 = this.getColumn(COLUMN_AUTO_INCREMENT);
        column5.setCellRenderer(new CheckBoxCellRenderer());
        column5.setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        TableColumn column6 = this.getColumn(COLUMN_PRIMARY_KEY);
        column6.setCellRenderer(new CheckBoxCellRenderer());
        column6.setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        TableColumn column7 = this.getColumn(COLUMN_INDEXED);
        column7.setCellRenderer(new CheckBoxCellRenderer());
        column7.setCellEditor(new CheckBoxCellEditor(new JCheckBox()));

        TableColumn jdbcTypeCol = this.getColumn(COLUMN_JDBC_TYPE);
        jdbcTypeCol.setCellRenderer(new ColumnTypeRenderer(
                        this.typeOptionsByField));
        jdbcTypeCol.setMinWidth(200);
        TableCellEditor editor = new JdbcTypeCellEditor(
                        new JComboBox<>(), this.typeOptionsByField);
        jdbcTypeCol.setCellEditor(editor);

        setRowHeight(25);
        setFillsViewportHeight(true);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    static Object[][] buildTableData(List<FieldInfo> fieldInfos) {
        List<Object[]> rows = new ArrayList<>();
        int[] flags = ColumnConfig.getFlags();

        for(int idx = 0; idx < fieldInfos.size(); ++idx) {
            Object[] row = new Object[columnNames.length];
            FieldInfo fieldInfo = (FieldInfo)fieldInfos.get(idx);
            row[0] = fieldInfo.getFieldName();
            row[1] = defaultValueFor(fieldInfo);
            // the option with the lowest order is used
            ColumnMetadata columnMetadata = (ColumnMetadata)ClassInfoProvider.getDefaultConfig().getDdlBuilder().getColumns(fieldInfo.getPsiField()).stream().min(Comparator.comparingInt(ColumnMetadata::getOrder)).get();
            if (columnMetadata != null) {
                row[2] = columnMetadata.getDefaultType();
                row[3] = columnMetadata.getSize();
                row[4] = columnMetadata.isUnique();
                row[5] = columnMetadata.isRequired();
                row[6] = columnMetadata.isHidden();
                row[8] = columnMetadata.getDefaultValue();
                row[7] = columnMetadata.isEnabled();
                row[9] = columnMetadata.isReadOnly();

                row[10] = fieldInfo.getComment();
                rows.add(row);
            }
            if (flags == null) {
                break;
            }
        }
        Object[][] dataTable = new Object[rows.size()][];
        rows.toArray(dataTable);
        return dataTable;
    }

    public static Object defaultValueFor(FieldInfo fieldInfo) {
        String columnNameFromAnno = NameUtils2.getAnnotatedColumnName(fieldInfo.getPsiField());
        if (columnNameFromAnno != null) {
            return columnNameFromAnno;
        } else {
            String columnName = NameUtils.toColumnName(fieldInfo.getFieldName());
            return columnName;
        }
    }

    static Boolean asBoolean(Object value) {
        if (value == null) {
            return Boolean.valueOf(false);
        } else {
            if (!(value instanceof Boolean)) {
                return false;
            }

            Boolean val = (Boolean)value;
            return val;
        }
    }

    static String asString(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof String) {
            String val = (String)value;
            return val.trim();
        } else {
            throw new ValidationException();
        }
    }

    @NotNull
    static ColumnConfig readRow(int rowIndex, JTable table) {
        ColumnConfig column = new ColumnConfig();
        Object fieldName = table.getValueAt(rowIndex, 0);
        column.setFieldName(asString(fieldName));
        Object columnName = table.getValueAt(rowIndex, 1);
        column.setColumnName(asString(columnName));
        Object precision = table.getValueAt(rowIndex, 2);
        column.setPrecision(asString(precision));
        String database = SettingsProvider.getProfile().getDatabase();
        String jdbcType = JdbcTypeMapper.INSTANCE.resolveJdbcType(column.getPrecision(), database);
        column.setJdbcType(jdbcType);
        Object size = table.getValueAt(rowIndex, 3);
        column.setSize(asString(size));
        Object autoIncrement = table.getValueAt(rowIndex, 4);
        column.setAutoIncrement(asBoolean(autoIncrement));
        Object primaryKey = table.getValueAt(rowIndex, 5);
        column.setPrimaryKey(asBoolean(primaryKey));
        Object nullable = table.getValueAt(rowIndex, 6);
        column.setNullable(asBoolean(nullable));
        Object updatable = table.getValueAt(rowIndex, 7);
        column.setUpdatable(asBoolean(updatable));
        Object insertable = table.getValueAt(rowIndex, 9);
        column.setInsertable(asBoolean(insertable));
        Object defaultValue = table.getValueAt(rowIndex, 8);
        column.setDefaultValue(asString(defaultValue));
        Object comment = table.getValueAt(rowIndex, 10);
        column.setComment(asString(comment));
        return column;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        int rowsToShow = 10;
        int cellHeight = getRowHeight();
        int tableHeaderHeight = getTableHeader().getPreferredSize().height;
        int totalHeight = rowsToShow * cellHeight + tableHeaderHeight;
        int width = this.getPreferredSize().width;
        return new Dimension(width, totalHeight);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column != 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        int[] flags = ColumnConfig.getFlags();
        super.setValueAt(value, row, column);
        if (column == COLUMN_INDEX_2) {
            List<ColumnMetadata> typeOptions = typeOptionsByField.get(this.getValueAt(row, 0));
            List<ColumnMetadata> fileter = typeOptions.stream().filter(option -> matchesType(value, option)).collect(Collectors.toList());
            if(fileter == null || fileter.size() == 0){
                super.setValueAt((Object)null, row, 3);
                super.setValueAt((Object)null, row, 8);
            } else {
                ColumnMetadata columnMetadata = fileter.get(0);
                super.setValueAt(columnMetadata.getSize(), row, 3);
                super.setValueAt(columnMetadata.getDefaultValue(), row, 8);

            }
        }
        if (column != COLUMN_INDEX_5 || !(value instanceof Boolean)) {
            return;
        }
        boolean checked = (Boolean) value;
        if (checked) {
            for (int i = 0; i < this.getRowCount(); ++i) {
                if (i != row) {
                    super.setValueAt(false, i, column);
                }
                if(flags == null){
                    break;
                }
            }
            super.setValueAt(false, row, COLUMN_INDEX_7);
            super.setValueAt(false, row, COLUMN_INDEX_6);
            super.setValueAt(false, row, COLUMN_INDEX_9);
        } else {
            super.setValueAt(true, row, COLUMN_INDEX_7);
        }
    }

    private static boolean matchesType(Object value, ColumnMetadata metadata) {
        return metadata.getDefaultType().equals((String)value);
    }
}
