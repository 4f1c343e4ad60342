/*
 * Shows a dialog where the user picks the fields of a class, shown as table rows, names a table
 * and an output file, and generates a SQL file from those choices. The constructor reads the
 * project profile, turns the given fields into table rows, builds the Swing layout, wires the
 * listeners and finally calls init(). Pressing OK runs validateAndGenerate, which checks the
 * inputs, collects each row into a SqlContext, passes it to SqlGenerateService, refreshes the
 * virtual file system, stores the output directory in the profile and opens the generated file.
 * Labels, titles and messages come from decodeString, which reads a string table built in the
 * static initializer and caches each result after its first use.
 */
package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.generate.SqlGenerateService;
import com.lorveno.codegenerator.completion3.PsiElementHelper;
import com.lorveno.codegenerator.table.column.ColumnSpec;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.datasource.ProfileHolder;
import com.lorveno.codegenerator.util.roots.SourceRootHelper;
import com.lorveno.codegenerator.completion3.StatusMessages;
import com.lorveno.codegenerator.model.GeneratorSettings;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
import com.lorveno.codegenerator.tree.actions.ProjectDatabaseUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that owns the widgets and the row data; its listener helpers get the dialog instance and
 * reach into the package-private fields such as fieldTable, textFieldColumns and the check boxes.
 */
public class CheckTablePanel extends DialogWrapper {
    /**
     * Set once in the static initializer from decodeString, so it is ready before any instance
     * exists.
     */
    public static final String DIALOG_NAME;
    private JTextField classNameField;
    /**
     * Assigned by createTable to a BaseTableModel built from fieldInfos; validateAndGenerate and
     * validateInputs read one row per entry of fieldInfos from it.
     */
    JTable fieldTable;
    private JTextField fileNameField;
    private JTextField directoryField;
    private JButton browseButton;
    JButton addButton;
    JButton removeButton;
    JPanel buttonPanel;
    private JPanel mainPanel;
    JCheckBox overwriteCheckBox;
    JCheckBox appendCheckBox;
    JRadioButton singleRadioButton;
    private JRadioButton multiRadioButton;
    public JLabel databaseLabel;
    public JButton settingsButton;
    private AbstractAction leftSideAction;
    /**
     * Read from CodeGeneratorSettings in the constructor; its saved SQL output path seeds
     * directoryField.
     */
    private ProjectProfile projectProfile;
    private static String messagePrefix;
    private static String messageSuffix;
    PsiClass psiClass;
    /**
     * Filled in the constructor with the path of every source root of every module in the project.
     */
    private List<String> virtualFilePaths = Lists.newArrayList();
    /**
     * Row source for the table; its size sets how many rows validateInputs and validateAndGenerate
     * walk, so it must stay in step with fieldTable.
     */
    List<ColumnSpec> fieldInfos;
    /**
     * Maps each text field to a list of Java field names; validateAndGenerate turns each list into
     * a group of SQL column names in the SqlContext.
     */
    Map<JTextField, List<String>> textFieldColumns = Maps.newHashMap();
    /**
     * Same shape as textFieldColumns, but its groups go to the SqlContext's choice-field groups.
     */
    Map<JTextField, List<String>> choiceFieldColumns = Maps.newHashMap();
    /**
     * Null until validateAndGenerate finishes building a context; getSqlContext returns this
     * value.
     */
    private SqlContext sqlContext;
    Project project;
    private static Method cachedMethod;
    /**
     * Filled by the static initializer; decodeString reads the slot picked by its id argument.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings: a null slot means that string has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    static {
        // builds the encoded string table read by decodeString
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 6;
        int position = -1;
        int key = 17;
        boolean lastTable = false;
        // Each pass takes one chunk of chunkLength characters after position, decodes it into the
        // next slot, then reads the following character as the next chunk's length. When the data
        // runs out, a second table is loaded with a new key and a first length of 20, and
        // lastTable ends the loop after that table.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by character position, and each
                // character is XORed with key ^ mask, so equal characters at different positions
                // decode differently.
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded entries share one String instance.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 20;
            position = -1;
            key = 127;
            lastTable = true;
        }
        // Both tables must be assigned before the first decodeString call below, since that method
        // reads them.
        encodedStrings = strings;
        decodedStrings = new String[30];
        // These static strings are decoded eagerly here, while every other string is decoded on
        // first use.
        DIALOG_NAME = decodeString(31201, 10052);
        messagePrefix = decodeString(31225, -27889);
        messageSuffix = decodeString(31218, 9964);
        cachedMethod = null;
    }

    /**
     * Builds the dialog for psiClass and its selected fields. initComponents must run before the
     * widget fields are touched, and init() must run last, once leftSideAction and every listener
     * are set.
     */
    public CheckTablePanel(final Project project, final PsiClass psiClass, final List<PsiField> fields) {
        super(project, true);
        this.project = project;
        CodeGeneratorSettings settings = CodeGeneratorSettings.getInstance(this.project);
        projectProfile = settings.getState().getProjectProfile();
        this.psiClass = psiClass;
        // Converts the PSI fields into the column specs that back the table rows.
        this.fieldInfos = PsiElementHelper.INSTANCE.buildColumnSpecs(fields);
        if (this.fieldInfos.size() == 0) {
        }
        // Collects source root paths from all modules; a module with no roots adds nothing.
        Module[] modules = ModuleManager.getInstance(this.project).getModules();
        for (Module module : modules) {
            List<VirtualFile> virtualFiles = SourceRootHelper.getSourceRoots(module);
            if (!virtualFiles.isEmpty()) {
                for (VirtualFile virtualFile : virtualFiles) {
                    virtualFilePaths.add(virtualFile.getPath().replace("", ""));
                }
            }
        }
        // Creates every widget and the table; the lines below assume databaseLabel, classNameField
        // and the other widgets exist.
        initComponents();
        // Directory of the class's own file, used below as the default output directory when the
        // profile has no saved path.
        String parent = psiClass.getContainingFile().getVirtualFile().getParent().getPath();
        String className = psiClass.getName();
        // Database name of the current profile, shown after a looked-up message prefix in
        // databaseLabel.
        final String databaseName = ProfileHolder.getCurrent().getDatabase();
        this.databaseLabel.setText(StatusMessages.getMessage(decodeString(31210, 9664)) + "" + databaseName);
        this.settingsButton.addActionListener(new OpenSettingsListener(this));
        this.classNameField.setColumns(15);
        // The table name field starts with the name PsiElementHelper derives from the class.
        this.classNameField.setText(PsiElementHelper.INSTANCE.getTableName(psiClass));
        initSettings();
        // A path saved by an earlier run of validateAndGenerate wins; otherwise the output goes
        // next to the class's source file.
        String outputPath = projectProfile.getGenSqlFilePath() != null ? projectProfile.getGenSqlFilePath() : parent;
        this.directoryField.setText(outputPath);
        ProfileHolder.getCurrent();
        // Default file name is the class's simple name followed by a fixed decoded suffix.
        this.fileNameField.setText(className + decodeString(31209, 26636));
        addBrowseListener(browseButton, directoryField);

        // Replaces the FlowLayout set in initComponents, so the add and remove buttons stack
        // vertically.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
        addButton.addActionListener(new AddRowListener(this, null));
        removeButton.addActionListener(new FieldRowBuilder(this, null));
        // Each listener gets the dialog itself so it can read and change the table and the
        // grouping maps.
        overwriteCheckBox.addActionListener(new CheckAllRowsListener(this));


        appendCheckBox.addActionListener(new RowSelectListener(this));

        // Grouping the two radio buttons makes them mutually exclusive; the single option starts
        // selected from initComponents.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(singleRadioButton);
        buttonGroup.add(multiRadioButton);
        singleRadioButton.addActionListener(new FillNameColumnListener(this));
        multiRadioButton.addActionListener(new MultiRadioListener(this));

        // Must be assigned before init(), because init() builds the dialog and asks
        // createLeftSideActions for this action.
        this.leftSideAction = new LeftSideAction(this, decodeString(31207, 21158));
        this.setTitle(decodeString(31222, -29639));
        this.init();
    }
    /**
     * Attaches a BrowseListener that writes the chosen path into textField.
     */
    private void addBrowseListener(JButton browseButton, final JTextField textField) {
        browseButton.addActionListener(new BrowseListener(this, textField));
    }
    private void initSettings() {
    }
    /**
     * Replaces fieldTable with a fresh table built from fieldInfos; it must run before the table
     * is put into its scroll pane.
     */
    private void createTable() {
        this.fieldTable = new BaseTableModel(fieldInfos, project);
    }
    /**
     * Puts the single action created in the constructor on the left side of the dialog's button
     * row.
     */
    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[]{this.leftSideAction};}
    /**
     * validateAndGenerate returns true when it has shown an error, and the early return then keeps
     * the dialog open. On success it returns false and super.doOKAction closes the dialog.
     */
    @Override
    protected void doOKAction() {
        if (this.validateAndGenerate(this.directoryField.getText(), this.fileNameField.getText().trim(), false)) {
            return;
        }

        super.doOKAction();
    }
    /**
     * Returns true only when generation was stopped by an error dialog, and false otherwise,
     * including after success. isNewTable set to true returns right after generating and skips
     * saving the path and opening the file. Steps: validate, gather rows into a new SqlContext,
     * require a selected row, add the SQL file info and column groups, generate, refresh files,
     * then save and open.
     */
    final boolean validateAndGenerate(String generatePath, String sqlFileName, boolean isNewTable) {
        try {
            // Any exception from validateInputs, such as a Validate failure on a blank name or
            // cell, becomes an error dialog with the exception's message.
            validateInputs();
        } catch (Exception e) {
            Messages.showErrorDialog(project, e.getMessage(), decodeString(31219, 31261));
            return true;
        }
        SqlContext sqlContext = new SqlContext();
        sqlContext.setProject(project);

        List<ColumnInfo2> columnsInfo = new ArrayList<>();


        // Reads one ColumnInfo2 per row through BaseTableModel. setSelectedColumn runs for every
        // selected row, so when several rows are ticked the last one wins: with rows 1 and 3
        // ticked, row 3 ends up selected.
        for (int i = 0; i < fieldInfos.size(); i++) {
            final ColumnInfo2 info = BaseTableModel.getRowInfo(i, fieldTable, ProjectDatabaseUtil.getDatabase2(project));
            boolean selected = info.isSelected();
            if (selected) {
                sqlContext.setSelectedColumn(info);
            }
            columnsInfo.add(info);
        }
        // Stops when no row was selected, before any file work.
        if (sqlContext.getSelectedColumn() == null) {
            Messages.showErrorDialog(project, decodeString(31228, 13621), decodeString(31219, 31261));
            return true;
        }
        Map<ColumnKey, ColumnInfo> columnInfos = new HashMap<>();

        CodeGeneratorSettings settings = CodeGeneratorSettings.getInstance(project);
        // Describes the output file: name, trimmed directory, and a full path formed by appending
        // the file name to the value getFullPath returns.
        ColumnInfo sqlColumn = new ColumnInfo();
        sqlColumn.setFileName(sqlFileName);
        sqlColumn.setDirectory(generatePath.trim());
        sqlColumn.setFullPath(sqlColumn.getFullPath() + "" + sqlFileName);
        columnInfos.put(ColumnKey.SQL, sqlColumn);
        // for java field info
        Map aliasInfoMap = Maps.newHashMap();
        columnsInfo.forEach(e -> aliasInfoMap.put(e.getFieldName(), e.getSqlColumn()));
        if (!textFieldColumns.isEmpty()) {
            // Each text field's list becomes one group of column names in field order. A name with
            // no matching row gives a null entry, because HashMap.get returns null for a missing
            // key.
            textFieldColumns.forEach((k, v) -> {
                List infos = Lists.newArrayList();
                for (String column : v) {
                    infos.add(aliasInfoMap.get(column));
                }
                sqlContext.getTextFieldColumnGroups().add(infos);
            });

        }
        if (!choiceFieldColumns.isEmpty()) {
            // Same translation as above for the choice-field groups.
            choiceFieldColumns.forEach((k, v) -> {
                List infos = Lists.newArrayList();
                for (String column : v) {
                    infos.add(aliasInfoMap.get(column));
                }
                sqlContext.getChoiceFieldColumnGroups().add(infos);
            });
        }
        if (columnInfos.isEmpty()) {
            Messages.showErrorDialog(project, decodeString(31202, -21105), decodeString(31224, -10841));
            return true;
        }
        // Fills the context with the file info, every row in table order and the table name typed
        // by the user.
        sqlContext.setColumnInfos(columnInfos);
        sqlContext.setColumns(columnsInfo);
        sqlContext.setTableName(classNameField.getText());
        this.sqlContext = sqlContext;
        // Runs before the generator settings are attached and generation starts.
        prepareGeneration();
        // Carries the class's qualified and simple name to the generator through the context.
        GeneratorSettings croodSettings = new GeneratorSettings();
        croodSettings.setQualifiedName(psiClass.getQualifiedName());
        croodSettings.setClassName(psiClass.getName());
        final SqlContext context = getSqlContext();
        context.setGeneratorSettings(croodSettings);
        // Generation is synchronous here; the refresh below makes the virtual file system see the
        // newly written file.
        SqlGenerateService.INSTANCE.generate(context);
        VirtualFileManager.getInstance().syncRefresh();
        // Reads back the SQL entry stored earlier, by the same ColumnKey.SQL key.
        ColumnInfo sqlInfo = (ColumnInfo) context.getColumnInfos().get(ColumnKey.SQL);
        if (isNewTable) {
            return false;
        }
        // Saves the trimmed directory to the project profile, so the next dialog opened by the
        // constructor starts with this path.
        ProjectProfile projectProfile1 = settings.getState().getProjectProfile();
        projectProfile1.setGenSqlFilePath(generatePath.trim());
        if (sqlInfo == null) {
            return false;
        }
        String sqlPath = sqlInfo.getFilePath();
        // Converts the file path to a VFS URL and refreshes to find it; when the file or its PSI
        // file cannot be found, nothing is opened and the method still reports success.
        VirtualFile refreshAndFindFileByUrl = VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtil.pathToUrl(sqlPath));
        if (refreshAndFindFileByUrl != null) {
            PsiFile file = PsiManager.getInstance(project).findFile(refreshAndFindFileByUrl);
            if (file != null) {
                // Opens the generated file in the editor and places the caret in it.
                CodeInsightUtil.positionCursor(project, file, file);
            }
        }

        return false;
    }

    private void prepareGeneration() {
    }
    /**
     * Throws on the first problem: a blank table name, or any row whose column 1 cell is null, not
     * a String, or blank. Each row's message ends with its zero-based index, so the third row
     * fails with the message followed by "2".
     */
    private void validateInputs() {
        Validate.notBlank(this.classNameField.getText(), decodeString(31205, 17822));
        int rows = fieldInfos.size();
        for (int i = 0; i < rows; i++) {
            // Column 1 of fieldTable is the cell this check requires; the other columns are not
            // checked here.
            final Object o = fieldTable.getValueAt(i, 1);
            String msg = decodeString(31229, -24864) + i;
            Validate.notNull(o, msg);
            if (!(o instanceof String)) {
                throw new RuntimeException(msg);
            }
            Validate.notBlank((String) ((String) o), msg);
        }
    }

    /**
     * DialogWrapper puts this component in the dialog body; wrapping mainPanel in a JBScrollPane
     * lets a tall table scroll.
     */
    @Nullable
    protected JComponent createCenterPanel() {
        return new JBScrollPane(mainPanel);
    }

    public SqlContext getSqlContext() {
        return sqlContext;
    }
    /**
     * Builds the form in a six-row, two-column grid: row 0 holds the database label and settings
     * button, row 1 the table name, row 2 the check boxes and radio buttons, row 3 the field
     * table, row 4 file name and directory with browse, and row 5 the add and remove buttons.
     * createTable comes first so fieldTable exists when it is placed in its scroll pane.
     */
    private void initComponents() {
        createTable();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JLabel label1 = new JLabel();
        // Label text comes from a resource bundle key, and any '&' mnemonic marker in it is
        // handled by $$$loadLabelText$$$.
        this.$$$loadLabelText$$$(label1, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31213, 11049)));
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        classNameField = new JTextField();
        classNameField.setText("");
        panel1.add(classNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel2, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        // The minimum height of 300 keeps the table area visible when the dialog is small.
        panel2.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 300), null, null));
        scrollPane1.setViewportView(fieldTable);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel3, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        fileNameField = new JTextField();
        fileNameField.setText("");
        panel3.add(fileNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label2 = new JLabel();
        this.$$$loadLabelText$$$(label2, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31221, -12079)));
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        this.$$$loadLabelText$$$(label3, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31230, 29867)));
        panel3.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        directoryField = new JTextField();
        panel3.add(directoryField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        browseButton = new JButton();
        this.$$$loadButtonText$$$(browseButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31211, 23040)));
        panel3.add(browseButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel4, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        overwriteCheckBox = new JCheckBox();
        this.$$$loadButtonText$$$(overwriteCheckBox, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31203, -27001)));
        panel4.add(overwriteCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        appendCheckBox = new JCheckBox();
        this.$$$loadButtonText$$$(appendCheckBox, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31220, 12571)));
        panel4.add(appendCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        singleRadioButton = new JRadioButton();
        // Starts with the single option chosen; the constructor later puts both radio buttons in
        // one group.
        singleRadioButton.setSelected(true);
        this.$$$loadButtonText$$$(singleRadioButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31226, -24367)));
        panel4.add(singleRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        multiRadioButton = new JRadioButton();
        this.$$$loadButtonText$$$(multiRadioButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31206, -7015)));
        panel4.add(multiRadioButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollPane2 = new JScrollPane();
        mainPanel.add(scrollPane2, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // The add and remove buttons sit inside their own scroll pane; the constructor later
        // switches this panel's layout to a vertical box.
        scrollPane2.setViewportView(buttonPanel);
        addButton = new JButton();
        this.$$$loadButtonText$$$(addButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31208, -19610)));
        buttonPanel.add(addButton);
        removeButton = new JButton();
        this.$$$loadButtonText$$$(removeButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31227, 16528)));
        buttonPanel.add(removeButton);
        databaseLabel = new JLabel();
        // Placeholder text that the constructor overwrites with the database name.
        databaseLabel.setText(decodeString(31231, 31303));
        mainPanel.add(databaseLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        settingsButton = new JButton();
        this.$$$loadButtonText$$$(settingsButton, ResourceBundle.getBundle(decodeString(31223, -4817)).getString(decodeString(31212, -27620)));
        mainPanel.add(settingsButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
    /**
     * Returns the bare panel, unlike createCenterPanel, which wraps it in a scroll pane.
     */
    public JComponent getCenterPanel() {
        return mainPanel;
    }
    /**
     * Strips '&' markers from text and sets the first marked letter as the displayed mnemonic. For
     * "&Name", the text becomes "Name" with mnemonic 'N' at index 0. "A&&B" shows "A&B" with no
     * mnemonic, and a trailing '&' is dropped. Only the first marker counts.
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                // A doubled '&' is an escaped literal and is appended without becoming a mnemonic;
                // later markers after the first are also treated as plain characters.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    // The index is taken from the output built so far, so it points into the
                    // stripped text and not the original.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
    /**
     * Same '&' parsing as $$$loadLabelText$$$, but it sets the button's keyboard mnemonic instead
     * of a label's displayed one.
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Returns the decoded string at the slot chosen by id, decoding and caching it on the first
     * call for that slot. A seed picked from the first character's low byte is subtracted from
     * each byte of key, mod 256, to give two running keys. Even-position characters use one key
     * and odd-position characters the other. After each character its key is rotated and mixed
     * with the character just decoded, so each output depends on every earlier character at the
     * same parity.
     */
    private static String decodeString(int id, int key) {
        // The low 16 bits of id XOR a fixed constant give the table slot; an id that does not map
        // inside the 30-slot tables throws ArrayIndexOutOfBoundsException.
        int index = (id ^ 0x79f0) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // A fixed 256-entry mapping from the first character's low byte to a seed value; the
            // default branch covers 255.
            switch (chars[0] & 0xff) {
                case 0: seed = 152; break;
                case 1: seed = 196; break;
                case 2: seed = 235; break;
                case 3: seed = 231; break;
                case 4: seed = 248; break;
                case 5: seed = 57; break;
                case 6: seed = 251; break;
                case 7: seed = 38; break;
                case 8: seed = 27; break;
                case 9: seed = 154; break;
                case 10: seed = 144; break;
                case 11: seed = 43; break;
                case 12: seed = 72; break;
                case 13: seed = 0; break;
                case 14: seed = 239; break;
                case 15: seed = 160; break;
                case 16: seed = 111; break;
                case 17: seed = 69; break;
                case 18: seed = 139; break;
                case 19: seed = 225; break;
                case 20: seed = 195; break;
                case 21: seed = 33; break;
                case 22: seed = 8; break;
                case 23: seed = 65; break;
                case 24: seed = 46; break;
                case 25: seed = 54; break;
                case 26: seed = 37; break;
                case 27: seed = 119; break;
                case 28: seed = 162; break;
                case 29: seed = 143; break;
                case 30: seed = 178; break;
                case 31: seed = 191; break;
                case 32: seed = 157; break;
                case 33: seed = 113; break;
                case 34: seed = 77; break;
                case 35: seed = 172; break;
                case 36: seed = 219; break;
                case 37: seed = 187; break;
                case 38: seed = 90; break;
                case 39: seed = 124; break;
                case 40: seed = 188; break;
                case 41: seed = 128; break;
                case 42: seed = 244; break;
                case 43: seed = 29; break;
                case 44: seed = 23; break;
                case 45: seed = 137; break;
                case 46: seed = 245; break;
                case 47: seed = 206; break;
                case 48: seed = 186; break;
                case 49: seed = 169; break;
                case 50: seed = 89; break;
                case 51: seed = 135; break;
                case 52: seed = 42; break;
                case 53: seed = 161; break;
                case 54: seed = 131; break;
                case 55: seed = 217; break;
                case 56: seed = 214; break;
                case 57: seed = 176; break;
                case 58: seed = 220; break;
                case 59: seed = 198; break;
                case 60: seed = 95; break;
                case 61: seed = 81; break;
                case 62: seed = 99; break;
                case 63: seed = 102; break;
                case 64: seed = 79; break;
                case 65: seed = 96; break;
                case 66: seed = 150; break;
                case 67: seed = 71; break;
                case 68: seed = 112; break;
                case 69: seed = 226; break;
                case 70: seed = 60; break;
                case 71: seed = 64; break;
                case 72: seed = 132; break;
                case 73: seed = 107; break;
                case 74: seed = 167; break;
                case 75: seed = 140; break;
                case 76: seed = 222; break;
                case 77: seed = 253; break;
                case 78: seed = 120; break;
                case 79: seed = 53; break;
                case 80: seed = 6; break;
                case 81: seed = 110; break;
                case 82: seed = 36; break;
                case 83: seed = 85; break;
                case 84: seed = 39; break;
                case 85: seed = 50; break;
                case 86: seed = 80; break;
                case 87: seed = 192; break;
                case 88: seed = 183; break;
                case 89: seed = 104; break;
                case 90: seed = 151; break;
                case 91: seed = 202; break;
                case 92: seed = 115; break;
                case 93: seed = 83; break;
                case 94: seed = 92; break;
                case 95: seed = 56; break;
                case 96: seed = 149; break;
                case 97: seed = 238; break;
                case 98: seed = 93; break;
                case 99: seed = 125; break;
                case 100: seed = 215; break;
                case 101: seed = 233; break;
                case 102: seed = 234; break;
                case 103: seed = 236; break;
                case 104: seed = 16; break;
                case 105: seed = 164; break;
                case 106: seed = 200; break;
                case 107: seed = 12; break;
                case 108: seed = 212; break;
                case 109: seed = 32; break;
                case 110: seed = 114; break;
                case 111: seed = 86; break;
                case 112: seed = 193; break;
                case 113: seed = 45; break;
                case 114: seed = 26; break;
                case 115: seed = 158; break;
                case 116: seed = 109; break;
                case 117: seed = 204; break;
                case 118: seed = 179; break;
                case 119: seed = 55; break;
                case 120: seed = 34; break;
                case 121: seed = 138; break;
                case 122: seed = 221; break;
                case 123: seed = 59; break;
                case 124: seed = 122; break;
                case 125: seed = 58; break;
                case 126: seed = 168; break;
                case 127: seed = 74; break;
                case 128: seed = 9; break;
                case 129: seed = 63; break;
                case 130: seed = 19; break;
                case 131: seed = 197; break;
                case 132: seed = 70; break;
                case 133: seed = 123; break;
                case 134: seed = 1; break;
                case 135: seed = 15; break;
                case 136: seed = 163; break;
                case 137: seed = 201; break;
                case 138: seed = 155; break;
                case 139: seed = 246; break;
                case 140: seed = 108; break;
                case 141: seed = 68; break;
                case 142: seed = 211; break;
                case 143: seed = 250; break;
                case 144: seed = 103; break;
                case 145: seed = 216; break;
                case 146: seed = 240; break;
                case 147: seed = 145; break;
                case 148: seed = 13; break;
                case 149: seed = 66; break;
                case 150: seed = 82; break;
                case 151: seed = 47; break;
                case 152: seed = 184; break;
                case 153: seed = 247; break;
                case 154: seed = 116; break;
                case 155: seed = 73; break;
                case 156: seed = 20; break;
                case 157: seed = 97; break;
                case 158: seed = 170; break;
                case 159: seed = 17; break;
                case 160: seed = 4; break;
                case 161: seed = 141; break;
                case 162: seed = 78; break;
                case 163: seed = 136; break;
                case 164: seed = 190; break;
                case 165: seed = 2; break;
                case 166: seed = 51; break;
                case 167: seed = 41; break;
                case 168: seed = 31; break;
                case 169: seed = 98; break;
                case 170: seed = 174; break;
                case 171: seed = 87; break;
                case 172: seed = 7; break;
                case 173: seed = 142; break;
                case 174: seed = 10; break;
                case 175: seed = 243; break;
                case 176: seed = 22; break;
                case 177: seed = 67; break;
                case 178: seed = 30; break;
                case 179: seed = 25; break;
                case 180: seed = 28; break;
                case 181: seed = 194; break;
                case 182: seed = 44; break;
                case 183: seed = 130; break;
                case 184: seed = 171; break;
                case 185: seed = 223; break;
                case 186: seed = 228; break;
                case 187: seed = 182; break;
                case 188: seed = 88; break;
                case 189: seed = 49; break;
                case 190: seed = 227; break;
                case 191: seed = 147; break;
                case 192: seed = 205; break;
                case 193: seed = 75; break;
                case 194: seed = 242; break;
                case 195: seed = 230; break;
                case 196: seed = 203; break;
                case 197: seed = 118; break;
                case 198: seed = 208; break;
                case 199: seed = 148; break;
                case 200: seed = 165; break;
                case 201: seed = 48; break;
                case 202: seed = 232; break;
                case 203: seed = 241; break;
                case 204: seed = 133; break;
                case 205: seed = 129; break;
                case 206: seed = 229; break;
                case 207: seed = 106; break;
                case 208: seed = 249; break;
                case 209: seed = 18; break;
                case 210: seed = 189; break;
                case 211: seed = 181; break;
                case 212: seed = 224; break;
                case 213: seed = 5; break;
                case 214: seed = 218; break;
                case 215: seed = 61; break;
                case 216: seed = 177; break;
                case 217: seed = 153; break;
                case 218: seed = 94; break;
                case 219: seed = 126; break;
                case 220: seed = 210; break;
                case 221: seed = 175; break;
                case 222: seed = 35; break;
                case 223: seed = 180; break;
                case 224: seed = 14; break;
                case 225: seed = 84; break;
                case 226: seed = 52; break;
                case 227: seed = 62; break;
                case 228: seed = 199; break;
                case 229: seed = 254; break;
                case 230: seed = 40; break;
                case 231: seed = 173; break;
                case 232: seed = 156; break;
                case 233: seed = 105; break;
                case 234: seed = 252; break;
                case 235: seed = 166; break;
                case 236: seed = 237; break;
                case 237: seed = 91; break;
                case 238: seed = 207; break;
                case 239: seed = 101; break;
                case 240: seed = 185; break;
                case 241: seed = 100; break;
                case 242: seed = 24; break;
                case 243: seed = 76; break;
                case 244: seed = 134; break;
                case 245: seed = 209; break;
                case 246: seed = 11; break;
                case 247: seed = 3; break;
                case 248: seed = 117; break;
                case 249: seed = 146; break;
                case 250: seed = 127; break;
                case 251: seed = 121; break;
                case 252: seed = 21; break;
                case 253: seed = 213; break;
                case 254: seed = 159; break;
                default: seed = 255; break;
            }
            // Low byte of key minus the seed, wrapped into 0..255. For example key 0x1234 with
            // seed 0x40 gives 0x34 - 0x40 = -12, so the result is 244.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // High byte of the low 16 bits of key minus the seed, wrapped the same way. With the
            // example above, 0x12 - 0x40 = -46, so the result is 210.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // (k >>> 3 | k << 5) rotates the 8-bit key right by three. XOR with the
                    // decoded character and masking with 0xff keep the next key within 0..255.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Storing the interned result means later calls for the same id skip the work and
            // return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
