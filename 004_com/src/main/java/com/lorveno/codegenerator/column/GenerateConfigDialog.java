package com.lorveno.codegenerator.column;

import com.lorveno.codegenerator.ui.FolderChooserCombo;
import com.lorveno.codegenerator.util.NameUtils;
import com.lorveno.codegenerator.util.TableColumnInfo;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.types.JavaTypeRegistry;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.google.common.collect.Lists;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class GenerateConfigDialog extends DialogWrapper {


    public static final String COLUMN_NAME;
    public static final String PROPERTY_NAME;
    public static final String TYPE;
    public static final String COMMENT;

    private JTextField classNameField;
    private JTextField prefixField;

    private JRadioButton overwriteRadio;
    private JRadioButton skipRadio;
    private JTable columnTable;
    private JPanel rootPanel;
    private FolderChooserCombo pathChooser;
    private JPanel prefixPanel;
    private JCheckBox commentCheckBox;
    private JCheckBox swaggerCheckBox;
    private JPanel checkBoxPanel;
    private JCheckBox dataCheckBox;
    private JCheckBox builderCheckBox;


    private Project project;

    private List<ColumnInfo> columns = Lists.newArrayList();

    private List<TableColumnInfo> sourceColumns;

    private boolean editMode;

    private XmlTagHolder saveCallback;

    private List<String> names = Lists.newArrayList();

    private PropertyConfig config = new PropertyConfig();

    public GenerateConfigDialog(List<TableColumnInfo> sourceColumns,
                                String propName,
                                boolean editMode,
                                String propNamePrefix ,
                                String className,
                                Project project,
                                XmlTagHolder saveCallback){
        super(project, true);
        int[] flags = getFlags();
        this.project = project;
        this.sourceColumns = sourceColumns;
        this.editMode = editMode;
        this.saveCallback = saveCallback;

        initComponents();

        classNameField.setText(className);

        if (editMode) {
            prefixField.setText(propNamePrefix);
            if (flags != null) {
                com.lorveno.codegenerator.myconfigurable.ConfigHolder.setHolders(new com.lorveno.codegenerator.myconfigurable.ConfigHolder[5]);
                rootPanel.remove(prefixPanel);
            }
        }else{
            // hide the prefix panel
            rootPanel.remove(prefixPanel);
        }
        skipRadio.addActionListener(new CopyColumnListener(this));
        overwriteRadio.addActionListener(new NormalizeColumnListener(this));
        if (editMode){
            setTitle(strings[5]);
            if (flags != null) {
                setTitle(strings[10]);
            }
        }else{
            setTitle(strings[10]);
        }
        init();
    }

    private void initTable() {
        int[] flags = getFlags();
        List<String> columnLines = Lists.newArrayList(COLUMN_NAME, PROPERTY_NAME, TYPE, COMMENT);

        List<Object[]> columns = new ArrayList<>();
        for (TableColumnInfo en : sourceColumns) {
            Object[] line = new Object[4];
            line[0] = en.getColumnName();
            line[1] = NameUtils.underscoreToCamel(en.getColumnName());
            line[2] = en.getType();
            line[3] = en.getComment();
            columns.add(line);
            if (flags != null) {
                break;
            }
        }

        Object[][] rowData = new Object[columns.size()][];
        columns.toArray(rowData);
        columnTable = new JTable(rowData, columnLines.toArray());
        columnTable.setRowHeight(25);
        columnTable.getColumn(TYPE).setCellEditor(new AutoCompleteCellEditor(project, new ArrayList<>(JavaTypeRegistry.BASIC_TYPES)));
        ProjectProfile projectProfile = ProjectDatasourceService.getProfile(project);
        List<String> recents = projectProfile.getGeneratedClassPathList();
        pathChooser = new FolderChooserCombo(project, recents);


    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(overwriteRadio);
        buttonGroup.add(skipRadio);
        return rootPanel;
    }

    @Override
    protected void doOKAction() {
        int[] flags = getFlags();
        int rowCount = columnTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ColumnInfo column = new ColumnInfo();
            column.setColumnName((String) columnTable.getValueAt(i, 0));
            column.setPropertyName((String) columnTable.getValueAt(i, 1));
            column.setType((String) columnTable.getValueAt(i, 2));
            column.setComment((String) columnTable.getValueAt(i, 3));
            columns.add(column);
            if (flags != null) {
                break;
            }
        }
        config.setPropertyList(columns);
        config.setUseSwagger(swaggerCheckBox.isSelected());
        config.setUseActualColumnName(builderCheckBox.isSelected());
        config.setOverwriteExisting(dataCheckBox.isSelected());
        config.setUseLombok(editMode);
        if (editMode){
            config.setTableName(prefixField.getText());
            config.setPsiHolder(saveCallback);
        }
        config.setJavaClassName(classNameField.getText());
        config.setJavaPath(pathChooser.getSelectedPath());
        WriteCommandAction.runWriteCommandAction(project, new RemoveGeneratedPathTask(this));
        super.doOKAction();
        if (com.lorveno.codegenerator.myconfigurable.ConfigHolder.getHolders() != null){
            setFlags(new int[1]);
        }
    }

    @Override
    protected ValidationInfo doValidate() {
        if (StringUtils.isBlank(classNameField.getText())) {
            return new ValidationInfo(strings[14], classNameField);
        }
        if (editMode && (StringUtils.isBlank(prefixField.getText()))){
            return new ValidationInfo(strings[6], prefixField);
        }
        if (StringUtils.isBlank(pathChooser.getSelectedPath())){
            return new ValidationInfo(strings[3], pathChooser);

        }
        return null;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public PropertyConfig getConfig() {
        return config;
    }

    public void setConfig(PropertyConfig config) {
        this.config = config;
    }

    public XmlTagHolder getSaveCallback() {
        return saveCallback;
    }

    static JTable columnTableOf(GenerateConfigDialog dialog) {
        return dialog.columnTable;
    }

    static Project projectOf(GenerateConfigDialog dialog) {
        return dialog.project;
    }

    static PropertyConfig configOf(GenerateConfigDialog dialog) {
        return dialog.config;
    }



    private void initComponents() {
        // Initialize table and panels
        initTable();

        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText(strings[8]);
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        classNameField = new JTextField();
        panel1.add(classNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        prefixPanel = new JPanel();
        prefixPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(prefixPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText(strings[15]);
        prefixPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        prefixField = new JTextField();
        prefixPanel.add(prefixField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        overwriteRadio = new JRadioButton();
        overwriteRadio.setSelected(true);
        overwriteRadio.setText(strings[16]);
        panel2.add(overwriteRadio, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        skipRadio = new JRadioButton();
        skipRadio.setText(strings[0]);
        panel2.add(skipRadio, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText(strings[13]);
        panel3.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel3.add(pathChooser, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        rootPanel.add(scrollPane1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        scrollPane1.setViewportView(columnTable);
        checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(checkBoxPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        commentCheckBox = new JCheckBox();
        commentCheckBox.setSelected(true);
        commentCheckBox.setText(strings[9]);
        checkBoxPanel.add(commentCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        swaggerCheckBox = new JCheckBox();
        swaggerCheckBox.setText(strings[7]);
        checkBoxPanel.add(swaggerCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        dataCheckBox = new JCheckBox();
        dataCheckBox.setText(strings[4]);
        checkBoxPanel.add(dataCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        builderCheckBox = new JCheckBox();
        builderCheckBox.setText(strings[2]);
        checkBoxPanel.add(builderCheckBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    public static void setFlags(int[] flags) {
        GenerateConfigDialog.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static int[] flags;

    private static final String[] strings;

    // decode the string table
    static
    {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0016';
        setFlags(null);
        int pos = -1;
        outer:
        while (true) {
            int key = 9;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                while (true) {
                    if (chars.length <= index) {
                        String value = new String(chars).intern();
                        switch (mode) {
                            case 0: {
                                decoded[count++] = value;
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                strings = decoded;
                                COLUMN_NAME = strings[11];
                                COMMENT = strings[9];
                                PROPERTY_NAME = strings[12];
                                TYPE = strings[1];
                                break outer;
                            }
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                length = "".length();
                                chunkLength = '\u000f';
                                pos = -1;
                                break;
                        }
                        key = 112;
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 2;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 108;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }
}
