/*
 * Builds an IntelliJ dialog where the user configures SQL generation for one PSI class. The user
 * sets a table name, a per-field table, an output file name and folder, two checkboxes, a radio
 * pair and two buttons. The constructor collects module source roots, builds the Swing layout,
 * fills defaults from the class and the project profile, and wires listeners. Each listener
 * receives this dialog and reaches its private state through the static package-level accessors.
 * On OK, the rows are read into ColumnConfig objects, a primary key is required, and the SQL file
 * spec and column groups go into an ExportSettings that callers read through getConfiguredContext.
 * Every label and title text comes from the messages array filled by the static initializer.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.config.model.FieldInfo;
import com.lorveno.codegenerator.ai.TableNameResolver;
import com.lorveno.codegenerator.source.SourceRootFinder;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.util.PsiHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.Validate;
import org.jetbrains.annotations.Nullable;

public class GenSqlDialog extends DialogWrapper {
    /**
     * Assigned once in the static initializer, from messages[11], after the messages array is
     * filled.
     */
    public static final String placeholder;
    private JTextField tableNameField;
    private JTable fieldTable;
    private JTextField fileNameField;
    private JTextField sqlFilePathField;
    private JButton browseButton;
    private JButton selectAllButton;
    private JButton clearAllButton;
    private JPanel buttonPanel;
    private JPanel rootPanel;
    private JCheckBox option1CheckBox;
    private JCheckBox option2CheckBox;
    private JRadioButton firstRadioButton;
    private JRadioButton secondRadioButton;

    /**
     * Loaded in the constructor and used only for the default SQL folder; doOKAction fetches the
     * profile again before saving the chosen folder.
     */
    private ProjectProfile projectProfile;

    private static String defaultTitle;
    private static String defaultLabel;


    private PsiClass psiClass;

    /**
     * Filled in the constructor with the path of every source root of every module, in module
     * order.
     */
    private List<String> virtualFilePaths = Lists.newArrayList();

    /**
     * Built from the fields passed to the constructor; its size drives the row loops in
     * validateInputs and doOKAction, so the field table is expected to have exactly one row per
     * entry.
     */
    private List<FieldInfo> fieldInfos;

    /**
     * Keyed by a text field, each value is a list of field names; doOKAction maps each list to
     * column names and adds it to the settings' import groups.
     */
    private Map<JTextField, List<String>> includeGroups = Maps.newHashMap();

    /**
     * Same shape as includeGroups, but doOKAction adds the translated lists to the settings'
     * exclude groups.
     */
    private Map<JTextField, List<String>> excludeGroups = Maps.newHashMap();

    /**
     * Stays null until doOKAction succeeds, so a cancelled dialog yields null from
     * getConfiguredContext.
     */
    private ExportSettings configuredContext;

    private Project project;


    /**
     * The order of steps matters: buildUi must run before any widget field is touched, because it
     * creates them all, and init() comes last because DialogWrapper builds its content from
     * createCenterPanel, which wraps rootPanel.
     */
    public GenSqlDialog(Project project, PsiClass psiClass, List<PsiField> allFields) {
        super(project, true);
        this.project = project;
        this.projectProfile = ProjectDatasourceService.getInstance(this.project).getProjectState().getProjectProfile();

        this.psiClass = psiClass;
        this.fieldInfos = PsiHelper.FieldUtils.buildFieldInfos(allFields);
        if (fieldInfos.size() == 0) {
        }
        // Modules without source roots are skipped, and the roots of every other module are
        // appended in order.
        Module[] modules = ModuleManager.getInstance(this.project).getModules();
        for (Module module : modules) {
            List<VirtualFile> virtualFiles = SourceRootFinder.INSTANCE.getSourceRoots(module);
            if (virtualFiles.isEmpty()) {
                continue;
            }
            for (VirtualFile virtualFile : virtualFiles) {
                this.virtualFilePaths.add(virtualFile.getPath().replace("", ""));
            }
        }
        buildUi();
        // get default value.
        VirtualFile virtualFile = psiClass.getContainingFile().getVirtualFile();
        // The default output folder is the directory that holds the class's source file.
        String filePath = virtualFile.getParent().getPath();
        String className = psiClass.getName();
        tableNameField.setColumns(15);
        tableNameField.setText(TableNameResolver.resolveTableName(psiClass));
        afterInit();
        // A folder saved in the profile by an earlier OK wins; for a class in /p/src/com/x with no
        // saved folder, the field shows /p/src/com/x.
        if (projectProfile.getGenSqlFilePath() == null) {
            sqlFilePathField.setText(filePath);
        } else {
            sqlFilePathField.setText(projectProfile.getGenSqlFilePath());
        }
        SettingsProvider.getProfile().getMybatisGeneratorMapperSuffix();
        // The default file name is the class name followed by the suffix in messages[9].
        fileNameField.setText(className + messages[9]);
        bindBrowseAction(browseButton, sqlFilePathField);
        // Replaces the FlowLayout that buildUi set on the button panel with a vertical box layout.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
        selectAllButton.addActionListener(new AddSelectionRowListener(this, null));
        clearAllButton.addActionListener(new AddExclusionRowListener(this, null));
        option1CheckBox.addActionListener(new SelectInsertColumnListener(this));
        option2CheckBox.addActionListener(new SelectUpdateColumnListener(this));
        // The ButtonGroup makes the two radios mutually exclusive; buildUi preselects the first
        // one.
        ButtonGroup group = new ButtonGroup();
        group.add(firstRadioButton);
        group.add(secondRadioButton);
        firstRadioButton.addActionListener(new FormatNameListener(this));
        secondRadioButton.addActionListener(new CopyNameListener(this));
        this.setTitle(messages[20]);
        init();
        // Runs after init(), so it sees the dialog fully initialised.
        if (ConfigHolder.getCurrent() != null) {
            ColumnConfig.setFlags(new int[4]);
        }
    }

    /**
     * Attaches a PathChooserListener that holds both this dialog and the given text field; the
     * constructor passes sqlFilePathField.
     */
    private void bindBrowseAction(JButton browseButton, JTextField hiddenPath) {
        browseButton.addActionListener(new PathChooserListener(this, hiddenPath));
    }

    private void afterInit() {
    }


    /**
     * Must run before the table scroll pane is built in buildUi, which sets fieldTable as its
     * viewport view.
     */
    private void createFieldTable() {
        this.fieldTable = new FieldTable(fieldInfos);
    }

    /**
     * Any validation error or a missing primary key shows an error and returns early, so the
     * dialog stays open and configuredContext keeps its old value.
     */
    @Override
    protected void doOKAction() {
        try {
            validateInputs();
        } catch (Exception e2) {
            // validateInputs reports problems by throwing, from Validate or directly, and the
            // exception message becomes the dialog text.
            Messages.showErrorDialog(project, e2.getMessage(), messages[15]);
            return;
        }
        ExportSettings settings = new ExportSettings();
        List<ColumnConfig> fields = new ArrayList<ColumnConfig>();
        // Row i of the table is read for each i from 0 to fieldInfos.size() minus 1.
        for (int i = 0; i < fieldInfos.size(); i++) {
            ColumnConfig config = FieldTable.readRow(i, fieldTable);
            // If several rows are marked primary, each one overwrites the previous, so the last
            // marked row becomes the primary column.
            if (config.getPrimaryKey()) {
                settings.setPrimaryColumn(config);
            }

            fields.add(config);
        }
        if (settings.getPrimaryColumn() == null) {
            Messages.showErrorDialog(project, messages[18], messages[15]);
            return;
        }
        // The map is keyed by output type, and only the SQL entry is put into it below.
        Map<FileType2, ColumnSpec> flags = new HashMap<>();
        ProjectProfile projectProfile = ProjectDatasourceService.getInstance(this.project).getProjectState().getProjectProfile();

        ColumnSpec model = new ColumnSpec();
        String trim = fileNameField.getText().trim();
        model.setName(trim);
        model.setFolderPath(sqlFilePathField.getText().trim());
        model.setFullPath(model.getFolderPath() + "" + trim);

        flags.put(FileType2.SQL, model);

        // The folder is written to the profile at this point, before the group steps, so the next
        // dialog opens with it as the default.
        projectProfile.setGenSqlFilePath(sqlFilePathField.getText().trim());

        // If two rows share a field name, the later row's column name replaces the earlier one.
        Map<String, String> fieldName2PropertyColumnMap = Maps.newHashMap();
        for (ColumnConfig configuredBean : fields) {
            fieldName2PropertyColumnMap.put(configuredBean.getFieldName(), configuredBean.getColumnName());
        }
        if (includeGroups.size() != 0) {
            includeGroups.forEach((tx, dataI) -> {
                addIndexGroup(fieldName2PropertyColumnMap, settings, tx, dataI);
            });
        }
        if (excludeGroups.size() != 0) {

            excludeGroups.forEach((tx, data) -> {
                addKeyGroup(fieldName2PropertyColumnMap, settings, tx, data);
            });
        }
        if (flags.isEmpty()) {
            Messages.showErrorDialog(project, messages[8], messages[16]);
            return;
        }
        settings.setFieldTypes(flags);
        settings.setColumns(fields);
        settings.setTableName(tableNameField.getText());
        // Set just before super.doOKAction closes the dialog with the OK exit code.
        this.configuredContext = settings;
        afterOk();
        super.doOKAction();
    }

    private void afterOk() {
    }

    /**
     * Example: if row 2 has an empty column-1 value, the message is messages[19] followed by "2";
     * a non-String value fails the same way through the RuntimeException.
     */
    private void validateInputs() {
        Validate.notBlank(this.tableNameField.getText(), messages[6]);
        for (int i = 0; i < fieldInfos.size(); i++) {
            // Column 1 of each row must hold a non-blank String.
            Object valueAt = fieldTable.getValueAt(i, 1);
            String message = messages[19] + i;
            Validate.notNull(valueAt, message);
            if (!(valueAt instanceof String)) {
                throw new RuntimeException(message);
            }
            Validate.notBlank((String) valueAt, message);
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The whole form is wrapped in a scroll pane so it stays reachable when the dialog is
        // small.
        JBScrollPane scrollPane = new JBScrollPane(rootPanel);
        return scrollPane;
    }

    /**
     * Meaningful only after the dialog closed with OK; before that, or after cancel, it returns
     * null.
     */
    public ExportSettings getConfiguredContext() {
        return configuredContext;
    }

    /**
     * Each field name is looked up in the map, so a name absent from the map adds a null entry;
     * the group keeps the order of the input list.
     */
    private static void addKeyGroup(Map<String, String> dataIndex2PropertyColumnMap, ExportSettings configuredFile, JTextField groupName, List<String> dataIndex) {
        List<String> finalGroup = Lists.newArrayList();
        for (String s : dataIndex) {
            finalGroup.add(dataIndex2PropertyColumnMap.get(s));
        }
        configuredFile.getExcludeGroups().add(finalGroup);


    }

    /**
     * Works like addKeyGroup, but adds the translated list to the settings' import groups instead
     * of its exclude groups.
     */
    private static void addIndexGroup(Map<String, String> dataIndex2PropertyColumnMap, ExportSettings configuredFile, JTextField groupName, List<String> dataIndex) {
        List<String> finalGroup = Lists.newArrayList();
        for (String s : dataIndex) {
            finalGroup.add(dataIndex2PropertyColumnMap.get(s));
        }
        configuredFile.getImportGroups().add(finalGroup);
    }

    /**
     * The root is a five-row, one-column grid: row 0 holds the table name, row 1 the options, row
     * 2 the field table, row 3 the file name, folder and browse button, and row 4 a scrolling
     * strip of buttons.
     */
    private void buildUi() {
        createFieldTable();
        JPanel panel = new JPanel();
        rootPanel = panel;
        // The last two arguments are the grid's sameSizeHorizontally and sameSizeVertically flags;
        // the two -1 values are the horizontal and vertical gaps.
        panel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        JPanel tableNamePanel = new JPanel();
        tableNamePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(tableNamePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel tableNameLabel = new JLabel();
        tableNameLabel.setText(messages[14]);
        tableNamePanel.add(tableNameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField tableNameInput = new JTextField();
        tableNameField = tableNameInput;
        tableNameInput.setText("");
        tableNamePanel.add(tableNameInput, new GridConstraints(0, 1, 1, 1, 8, 0, 6, 0, null, new Dimension(150, -1), null));

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(tablePanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JScrollPane tableScrollPane = new JScrollPane();
        // The minimum size asks for a height of 300 pixels, and the -1 width leaves the width to
        // the layout.
        tablePanel.add(tableScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, new Dimension(-1, 300), null, null));
        tableScrollPane.setViewportView(fieldTable);

        JPanel filePanel = new JPanel();
        filePanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(filePanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JTextField fileNameInput = new JTextField();
        fileNameField = fileNameInput;
        fileNameInput.setText("");
        filePanel.add(fileNameInput, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel fileNameLabel = new JLabel();
        fileNameLabel.setText(messages[4]);
        filePanel.add(fileNameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel filePathLabel = new JLabel();
        filePathLabel.setText(messages[2]);
        filePanel.add(filePathLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField filePathInput = new JTextField();
        sqlFilePathField = filePathInput;
        filePanel.add(filePathInput, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JButton browse = new JButton();
        browseButton = browse;
        browse.setText(messages[17]);
        filePanel.add(browse, new GridConstraints(1, 2, 1, 1, 0, 1, 3, 0, null, null, null));

        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Added at grid row 1, between the table name and the field table, although it is built
        // after the file panel.
        panel.add(optionPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JCheckBox firstCheckBox = new JCheckBox();
        option1CheckBox = firstCheckBox;
        firstCheckBox.setText(messages[3]);
        optionPanel.add(firstCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        JCheckBox secondCheckBox = new JCheckBox();
        option2CheckBox = secondCheckBox;
        secondCheckBox.setText(messages[5]);
        optionPanel.add(secondCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        JRadioButton firstRadio = new JRadioButton();
        firstRadioButton = firstRadio;
        // Preselected so exactly one radio is on from the start; the ButtonGroup in the
        // constructor then keeps it that way.
        firstRadio.setSelected(true);
        firstRadio.setText(messages[0]);
        optionPanel.add(firstRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        JRadioButton secondRadio = new JRadioButton();
        secondRadioButton = secondRadio;
        secondRadio.setText(messages[7]);
        optionPanel.add(secondRadio, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));

        JScrollPane buttonScrollPane = new JScrollPane();
        panel.add(buttonScrollPane, new GridConstraints(4, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        JPanel buttons = new JPanel();
        buttonPanel = buttons;
        // FlowLayout with centered alignment and 5-pixel gaps; the constructor later replaces it
        // with a vertical BoxLayout.
        buttons.setLayout(new FlowLayout(1, 5, 5));
        buttonScrollPane.setViewportView(buttons);
        JButton selectAll = new JButton();
        selectAllButton = selectAll;
        selectAll.setText(messages[10]);
        buttons.add(selectAll);
        JButton clearAll = new JButton();
        clearAllButton = clearAll;
        clearAll.setText(messages[12]);
        buttons.add(clearAll);
    }

    /**
     * These static accessors let listener classes in the same package reach the dialog's private
     * widgets and state through the instance they hold.
     */
    static JTable getFieldTable(GenSqlDialog dialog) {
        return dialog.fieldTable;
    }

    static JCheckBox getOption1CheckBox(GenSqlDialog dialog) {
        return dialog.option1CheckBox;
    }

    static JCheckBox getOption2CheckBox(GenSqlDialog dialog) {
        return dialog.option2CheckBox;
    }

    static JButton getSelectAllButton(GenSqlDialog dialog) {
        return dialog.selectAllButton;
    }

    static JButton getClearAllButton(GenSqlDialog dialog) {
        return dialog.clearAllButton;
    }

    static JPanel getButtonPanel(GenSqlDialog dialog) {
        return dialog.buttonPanel;
    }

    /**
     * Returns the live map rather than a copy, so entries added through it are what doOKAction
     * reads.
     */
    static Map<JTextField, List<String>> getIncludeGroups(GenSqlDialog dialog) {
        return dialog.includeGroups;
    }

    static Map<JTextField, List<String>> getExcludeGroups(GenSqlDialog dialog) {
        return dialog.excludeGroups;
    }

    static List<FieldInfo> getFieldInfos(GenSqlDialog dialog) {
        return dialog.fieldInfos;
    }

    static Project getProject(GenSqlDialog dialog) {
        return dialog.project;
    }

    static PsiClass getPsiClass(GenSqlDialog dialog) {
        return dialog.psiClass;
    }

    /**
     * Returns the form panel built by buildUi, which is null until buildUi has run.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Holds 21 entries filled by the static initializer below; the constructor, buildUi,
     * doOKAction and validateInputs index into it for every visible text.
     */
    private static final String[] messages;

    // the string table is stored as two sequences of length-prefixed, XOR-masked chunks
    static {
        // count advances by one per decoded chunk, and the sizing allows for 21 chunks across both
        // sequences.
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Only the first chunk's length is given here; each later length is read from the
        // character just before that chunk.
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            // offset starts at -1 and is raised here, and after each chunk it points at the next
            // length character, so this increment skips that character.
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles through seven constants by the character's position in the
                // chunk, and it is combined with the current key.
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                // Each character is XORed with key ^ mask; the same XOR applied twice gives back
                // the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // After the first sequence ends, a second pass runs with key 13 and a first chunk
            // length of 28; the loop exits when the second sequence ends.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001c';
            offset = -1;
            key = 13;
            lastPart = true;
        }
        messages = decoded;
        // These statics are assigned only after messages is fully filled, since they copy entries
        // from it.
        placeholder = messages[11];
        defaultTitle = messages[13];
        defaultLabel = messages[1];
    }

}
