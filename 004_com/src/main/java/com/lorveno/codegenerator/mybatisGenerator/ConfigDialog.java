/*
 * Shows a table's column mappings in a dialog and turns the user's edits into ignored-column and
 * column-override lists. The constructor maps the incoming columns to property names using the
 * table config's naming choice. It then filters them through the config and profile into the rows
 * shown, builds the Swing layout, and wires the radio buttons, the add and remove buttons and the
 * Enter key to listener objects. Those listeners reach back into the dialog through the static
 * accessors at the bottom. On OK, the table rows are read back and compared with the full column
 * list, remapped by the chosen naming mode. The difference is stored in fields the caller reads
 * through the getters after the dialog closes.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result fields stay null unless OK is pressed or a setter is called, so a caller that reads
 * them after Cancel gets null.
 */
public class ConfigDialog extends DialogWrapper{
    private JRadioButton defaultNameRadio;
    private JRadioButton actualNameRadio;
    private JTable columnTable;
    private JPanel rootPanel;
    private JComboBox overrideComboBox;
    private JButton addButton;
    private JButton removeButton;
    //field for result.
    private List<MyIgnoredColumn> ignoredColumns;
    private List<MyColumnOverride> columnOverrides;
    /**
     * The full column list with property names applied; doOKAction uses it, not the table rows, as
     * the baseline for the diff.
     */
    private List<ColumnMapping> columns;
    /**
     * The rows given to the table; they must be assigned before $$$setupUI$$$ runs, because
     * createTable reads them.
     */
    private List<ColumnMapping> filteredColumns;
    //表名-是用默认列名还是附属表的列名
    private Boolean useActualColumnName;
    private TableGenerateConfig config;
    private Project project;
    /**
     * Twelve slots filled once by the static block; the code reads them by index for button and
     * label texts, the dialog title and the Enter action key.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        int count = decodeStrings("", 5, 71, strings, 0);
        // The second call starts writing at the index returned by the first, so the two packed
        // sources fill consecutive slots.
        decodeStrings("", 6, 105, strings, count);
        STRINGS = strings;
    }

    // Splits the packed text into length-prefixed chunks and unmasks each chunk
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
        // The first chunk's length comes from the parameter; each later length is read from the
        // single char that follows the previous chunk.
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                // The mask slot cycles every seven characters, so for example character 8 of a
                // chunk uses slot 1, the same as character 1.
                chars[n] = (char) (chars[n] ^ (key ^ maskAt(n % 7)));
            }
            // The returned value is the next free slot, which lets a second call append after the
            // first.
            out[index++] = new String(chars).intern();
            position += length;
            // Stops as soon as the position reaches or passes the end, so no length char is read
            // past the last chunk.
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Slots 0 to 5 have their own entries and every other value falls to the default, so the cycle
     * of n % 7 ends on the default.
     */
    private static int maskAt(int slot) {
        switch (slot) {
            case 0:
                return 10;
            case 1:
                return 11;
            case 2:
                return 109;
            case 3:
                return 59;
            case 4:
                return 26;
            case 5:
                return 64;
            default:
                return 72;
        }
    }

    public ConfigDialog(@Nullable Project project, List<ColumnMapping> columns, @NotNull TableGenerateConfig generateConfig, Profile profile) {
        super(project, true);
        this.useActualColumnName = generateConfig.getUseActualColumnName();
        // Property names are applied before filtering, so the filtered rows carry the same names
        // as the baseline list.
        columns = ColumnConfigs.applyColumnNameAsProperty(columns, this.useActualColumnName);
        this.columns = columns;
        filteredColumns = ColumnConfigs.applyColumnConfig(columns, generateConfig, profile);
        this.config = generateConfig;
        this.project = project;
        // This must come after filteredColumns is set and before any component is touched below,
        // because it creates every component, including the table.
        $$$setupUI$$$();
        // Grouping the two radios makes selecting one deselect the other.
        ButtonGroup group = new ButtonGroup();
        group.add(this.defaultNameRadio);
        group.add(this.actualNameRadio);
        // This overrides the designer's default selection of the default-name radio with the
        // stored choice.
        if (this.useActualColumnName){
            this.actualNameRadio.setSelected(true);
            this.defaultNameRadio.setSelected(false);
        }else{
            this.actualNameRadio.setSelected(false);
            this.defaultNameRadio.setSelected(true);
        }
        this.defaultNameRadio.addActionListener(new ConvertAllRowsListener(this));
        // The two-argument method reference means the profiles are walked as key/value pairs; only
        // the key becomes a combo entry.
        ProjectDatasourceService.getProfile(this.project).getJavaMethodProfiles().forEach(this::addComboItem);
        this.actualNameRadio.addActionListener(new CopyRowsListener(this));
        this.addButton.addActionListener(new AddMethodProfileListener(this));
        this.removeButton.addActionListener(new ColumnPropertyAction(this));
        // The same action key is put in both the input map and the action map, which is what links
        // Enter to EditCellAction while focus is anywhere inside the table.
        InputMap inputMap = this.columnTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = this.columnTable.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), STRINGS[2]);
        actionMap.put(STRINGS[2], new EditCellAction(this));
        setTitle(STRINGS[9]);
        // init() must run last, because DialogWrapper builds its content from createCenterPanel,
        // which needs rootPanel to exist.
        init();
    }
    private void createTable(){
        // This replaces whatever the field held with a ColumnTable backed by the filtered rows.
        columnTable = new ColumnTable(this.filteredColumns, this.project);
    }
    /**
     * The lists are reset first and then replaced by the diff result; super.doOKAction runs only
     * after every result field is set, so the caller never sees half-filled results.
     */
    @Override
    protected void doOKAction() {

        this.ignoredColumns = Lists.newArrayList();
        this.columnOverrides = Lists.newArrayList();
        this.useActualColumnName = this.actualNameRadio.isSelected();
        // The baseline is remapped with the final radio choice so its property names are
        // comparable with the names in the table rows.
        this.columns = ColumnConfigs.applyColumnNameAsProperty(this.columns, this.useActualColumnName);
        List<ColumnMapping> mappingColumn = Lists.newArrayList();
        // Columns are read by fixed index 0 to 5, so this order must match the ColumnTable model;
        // a cell of another type makes the cast throw ClassCastException.
        for (int j = 0; j < this.columnTable.getRowCount(); j++) {
            Boolean include = (Boolean) this.columnTable.getValueAt(j, 0);
            String columnName = (String) this.columnTable.getValueAt(j, 1);
            String type = (String) this.columnTable.getValueAt(j, 2);
            String javaType = (String) this.columnTable.getValueAt(j, 3);
            String propertyName = (String) this.columnTable.getValueAt(j, 4);
            String typeHandler = (String) this.columnTable.getValueAt(j, 5);
            // The constructor takes propertyName before javaType, the reverse of their column
            // positions 3 and 4.
            mappingColumn.add(new ColumnMapping(columnName, type, propertyName, javaType, typeHandler, include));
        }
        // Compares every baseline column with the row list and splits the differences into
        // overrides and ignored columns.
        ColumnSettings settings = ColumnConfigs.diffColumns(this.columns, mappingColumn);
        this.columnOverrides = settings.columnOverrides;
        this.ignoredColumns = settings.ignoredColumns;
        super.doOKAction();
    }

    /**
     * This returns the panel built in $$$setupUI$$$, which the constructor has already run by the
     * time init() asks for it.
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.rootPanel;
    }

    public List<MyIgnoredColumn> getIgnoredColumns() {
        return ignoredColumns;
    }

    public void setIgnoredColumns(List<MyIgnoredColumn> ignoredColumns) {
        this.ignoredColumns = ignoredColumns;
    }

    public List<MyColumnOverride> getColumnOverrides() {
        return columnOverrides;
    }

    public void setColumnOverrides(List<MyColumnOverride> columnOverrides) {
        this.columnOverrides = columnOverrides;
    }

    public Boolean getUseActualColumnName() {
        return useActualColumnName;
    }

    public void setUseActualColumnName(Boolean useActualColumnName) {
        this.useActualColumnName = useActualColumnName;
    }
    /**
     * The value argument is unused; only the key is listed.
     */
    private void addComboItem(String param, String item) {
        this.overrideComboBox.addItem(param);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The table is created first so that the scroll pane at the end can wrap it.
        createTable();
        rootPanel = new JPanel();
        // The root panel is one column with two rows: the control panel on top and the scrolling
        // table below.
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        // Row 0 holds a label and the two radios; row 1 holds a label, the override combo and the
        // add and remove buttons, in grid columns 1 to 4.
        panel1.setLayout(new GridLayoutManager(2, 5, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText(STRINGS[8]);
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        defaultNameRadio = new JRadioButton();
        defaultNameRadio.setSelected(true);
        defaultNameRadio.setText(STRINGS[3]);
        panel1.add(defaultNameRadio, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        actualNameRadio = new JRadioButton();
        actualNameRadio.setText(STRINGS[7]);
        panel1.add(actualNameRadio, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        overrideComboBox = new JComboBox();
        panel1.add(overrideComboBox, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        addButton = new JButton();
        addButton.setText(STRINGS[5]);
        panel1.add(addButton, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText(STRINGS[6]);
        panel1.add(label2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        removeButton = new JButton();
        removeButton.setText(STRINGS[0]);
        panel1.add(removeButton, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        // WANT_GROW in both directions lets the table take the extra space when the dialog is
        // resized.
        rootPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        scrollPane1.setViewportView(this.columnTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * These package-level accessors let the listener classes, which receive only the dialog, reach
     * its private components.
     */
    static Project getProject(ConfigDialog dialog) {
        return dialog.project;
    }

    static JTable getColumnTable(ConfigDialog dialog) {
        return dialog.columnTable;
    }

    static JComboBox getOverrideComboBox(ConfigDialog dialog) {
        return dialog.overrideComboBox;
    }

}
