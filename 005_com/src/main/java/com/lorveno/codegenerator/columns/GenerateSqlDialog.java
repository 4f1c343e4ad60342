/*
 * Builds a modal dialog that turns the queried fields of a PSI class into an editable table of
 * columns and writes a SQL file through CodeWriter. The constructor resolves the columns and
 * creates every Swing component in initComponents. It then wires listeners that bulk-edit cells of
 * the shared columnTable and collect multi-column index and unique groups in two maps. OK and
 * Preview Sql both go through generateSql, which validates the form, reads each row into a
 * GenerateConfig, maps grouped column names to field names and writes the file. Preview writes to
 * a temp directory and shows the text. OK writes to the chosen folder, saves that folder in the
 * project profile and opens the file.
 */
package com.lorveno.codegenerator.columns;

import com.lorveno.codegenerator.columns.model.ColumnInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.configurable.GeneratorConfigurable;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.mapper.ColumnListBuilder;
import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.dialect.MybatisSupportChecker;
import com.lorveno.codegenerator.mybatisGenerator.TemplatePreviewDialog;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.domain.ClassInfo;
import com.lorveno.codegenerator.codegen.writer.CodeWriter;
import com.lorveno.codegenerator.view.assign.DefaultsProvider;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.paths.modules.ModuleFileFinder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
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
import com.intellij.util.Consumer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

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

import kotlin.text.Charsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Built on DialogWrapper: the init() call at the end of the constructor builds the window from
 * createCenterPanel and createLeftSideActions, and the OK button routes to doOKAction.
 */
@SuppressWarnings("all")
public class GenerateSqlDialog extends DialogWrapper {

    public static final String javaSourceRoot = "src/main/java";


    /**
     * Every component field here is created in initComponents, so each one is null until the
     * constructor makes that call and must not be used earlier.
     */
    private JTextField tableNameField;
    private JTable columnTable;
    private JTextField sqlFileNameField;
    private JTextField sqlFilePathField;
    private JButton openFolderButton;
    private JButton addIndexButton;
    private JButton addUniqueButton;
    private JPanel multiColumnPanel;
    private JPanel centerPanel;
    private JCheckBox allNullableCheckBox;
    private JCheckBox allNoDefaultCheckBox;
    private JRadioButton lowerUnderscoreRadio;
    private JRadioButton sameAsFieldRadio;

    /**
     * Created in initComponents. The constructor replaces the label's placeholder with the
     * configured database name and makes the button open the generator settings page.
     */
    public JLabel dbTypeLabel;
    public JButton changeDbTypeButton;


    /**
     * Assigned in the constructor before init(), because init() calls createLeftSideActions, which
     * returns this action.
     */
    private AbstractAction previewSqlAction;
    /**
     * Per-project state from ProjectDatasourceService; its saved SQL path, when present, becomes
     * the initial folder in sqlFilePathField.
     */
    private ProjectProfile projectProfile;

    private static String javaSuffix = ".java";
    private static String xmlSuffix = ".xml";

    /**
     * the base data
     */
    private PsiClass psiClass;

    /**
     * Forward-slash paths of the source roots of every module, gathered in the constructor.
     */
    private List<String> sourceRoots = Lists.newArrayList();

    /**
     * Column models built from the queried fields. Its size sets how many table rows generateSql
     * and validateInput read, so it has to match the rows of columnTable.
     */
    private List<ColumnInfo> columns;

    /**
     * index
     */
    private Map<JTextField, List<String>> indexColumns = Maps.newHashMap();

    /**
     * unique
     */
    private Map<JTextField, List<String>> uniqueColumns= Maps.newHashMap();


    /**
     * Config from the latest generateSql run, which getGenerateConfig returns; null until the
     * first run.
     */
    private GenerateConfig generateConfig;

    private Project project;

    /**
     * Order matters here. The columns must exist before initComponents builds the ColumnTable from
     * them, and the components must exist before the texts and listeners below are set.
     * previewSqlAction must be assigned before init() runs.
     */
    public GenerateSqlDialog(Project project, PsiClass psiClass, List<PsiField> queriedFields) {
        super(project, true);
        this.project = project;

        projectProfile = ProjectDatasourceService.getInstance(this.project).getState().getProjectProfile();

        this.psiClass = psiClass;

        this.columns = ClassResolver.helper.buildColumns(queriedFields);

        if (this.columns.size() == 0) {
        }

        // Walks every module of the project; a module whose source-root lookup returns an empty
        // list adds nothing.
        ModuleManager moduleManager = ModuleManager.getInstance(this.project);
        for (Module module : moduleManager.getModules()) {
            List<VirtualFile> sourceJavaRoots = ModuleFileFinder.findSourceRoots(module);
            if (sourceJavaRoots.isEmpty()) {
                continue;
            }

            // sourceRoots
            for (VirtualFile sourceJavaRoot : sourceJavaRoots) {
                // Backslashes become forward slashes, so C:\work\src is stored as C:/work/src.
                sourceRoots.add(sourceJavaRoot.getPath().replace("\\", "/"));
            }
        }

        this.initComponents();


        // The directory that holds the class's source file is the fallback output folder when the
        // profile has no saved path.
        String folderOfPsiClass = psiClass.getContainingFile().getVirtualFile().getParent().getPath();

        String sqlFileName = psiClass.getName();

        Profile settings = SettingsProvider.getProfile();

        String database = settings.getDatabase();
        // The label shows the localized prefix, a colon and the database name from the current
        // plugin profile.
        dbTypeLabel.setText(MessageBundle.getMessage("currentDbIs") + ":" + database);
        changeDbTypeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowSettingsUtil.getInstance().showSettingsDialog(GenerateSqlDialog.this.project, GeneratorConfigurable.class);
            }
        });
        // Sets the field width to 15 columns. Its text is the table name that ClassResolver
        // derives from the class.
        tableNameField.setColumns(15);
        tableNameField.setText(ClassResolver.helper.getTableName(psiClass));
        initState();

        // A folder saved by an earlier successful OK takes precedence; otherwise the class's own
        // folder is offered.
        if (projectProfile.getGenSqlFilePath() == null) {
            sqlFilePathField.setText(folderOfPsiClass);
        } else {
            sqlFilePathField.setText(projectProfile.getGenSqlFilePath());
        }


        settings = SettingsProvider.getProfile();

        // The default file name is the class's simple name plus .sql, so class User gives
        // User.sql.
        sqlFileNameField.setText(sqlFileName + ".sql");

        // 绑定folderChooser
        bindFileChooser(openFolderButton, sqlFilePathField);


        // 列表
        multiColumnPanel.setLayout(new BoxLayout(multiColumnPanel, BoxLayout.PAGE_AXIS));

        // 添加到index
        addIndexButton.addActionListener(new AddIndexListener());


        // 添加到unique
        addUniqueButton.addActionListener(new AddUniqueListener());


        // null
        allNullableCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cells are read by position: column 5 holds the boolean primary-key flag. Rows
                // flagged primary keep their column-6 value whichever way the box is toggled.
                // Checking the box writes true to column 6 of every other row, and unchecking
                // writes false.
                int rowCount = columnTable.getRowCount();
                if (allNullableCheckBox.isSelected()) {
                    for (int i = 0; i < rowCount; i++) {
                        boolean primary = (boolean) columnTable.getValueAt(i, 5);

                        // skip primary key columns
                        if (!primary) {
                            columnTable.setValueAt(true, i, 6);
                        }
                    }

                } else {
                    // 取消掉
                    for (int i = 0; i < rowCount; i++) {
                        boolean primary = (boolean) columnTable.getValueAt(i, 5);
                        if (!primary) {
                            columnTable.setValueAt(false, i, 6);
                        }
                    }
                }
            }
        });

        // no default
        allNoDefaultCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opposite polarity to the nullable box: checking writes false to column 7 and
                // unchecking writes true, again leaving primary-key rows alone.
                int rowCount = columnTable.getRowCount();
                if (allNoDefaultCheckBox.isSelected()) {
                    for (int i = 0; i < rowCount; i++) {
                        boolean primary = (boolean) columnTable.getValueAt(i, 5);
                        // skip primary key columns
                        if (!primary) {
                            columnTable.setValueAt(false, i, 7);
                        }
                    }

                } else {
                    // 取消掉
                    for (int i = 0; i < rowCount; i++) {
                        boolean primary = (boolean) columnTable.getValueAt(i, 5);
                        if (!primary) {
                            columnTable.setValueAt(true, i, 7);
                        }
                    }
                }
            }
        });


        // 下划线 or field
        ButtonGroup group = new ButtonGroup();
        // The group makes the two naming radios mutually exclusive; lowerUnderscoreRadio starts
        // selected in initComponents.
        group.add(lowerUnderscoreRadio);
        group.add(sameAsFieldRadio);

        // lowerUnderscoreRadio
        lowerUnderscoreRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // When this radio ends up selected, column 1 of every row is rewritten from column
                // 0 through ColumnListBuilder.toFieldName, replacing any manual edit.
                boolean selected = lowerUnderscoreRadio.isSelected();
                if (selected) {
                    int rowCount = columnTable.getRowCount();
                    for (int i = 0; i < rowCount; i++) {
                        String columnName = (String)columnTable.getValueAt(i, 0);
                        columnTable.setValueAt(ColumnListBuilder.toFieldName(columnName), i, 1);
                    }
                }
            }
        });

        // same field
        sameAsFieldRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies column 0 unchanged into column 1 of every row, overwriting whatever was
                // typed there.
                int rowCount = columnTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    String columnName = (String)columnTable.getValueAt(i, 0);
                    columnTable.setValueAt(columnName, i , 1);
                }

            }
        });


        previewSqlAction = new AbstractAction("Preview Sql") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each preview gets a new temp directory and a random file name, so the chosen
                // output folder is not its target.
                File tempDir = Files.createTempDir();

                String uuid = UUID.randomUUID().toString() + ".sql";

                // generateSql returns true on failure after it has already shown an error dialog,
                // so the preview simply stops.
                boolean error = generateSql(tempDir.getAbsolutePath(), uuid, true);
                if (error) {
                    return;
                }
                try {
                    String sqlStr = FileUtils.readFileToString(new File(tempDir + "/" + uuid), Charsets.UTF_8);
                    // CRLF is reduced to \n, the only line separator IntelliJ documents accept,
                    // before the text reaches the preview dialog.
                    String content = sqlStr.replace("\r\n", "\n");

                    // The second element of the pair is passed as the file type of the preview.
                    Pair fileTypePair = MybatisSupportChecker.getFileTypePair();
                    FileType sqlType = (FileType) fileTypePair.getSecond();
                    TemplatePreviewDialog dialog = new TemplatePreviewDialog(project, uuid, content, sqlType);
                    dialog.showAndGet();
                } catch (IOException e1) {
                    // A read failure is only printed to the stack trace; the user sees no message.
                    e1.printStackTrace();
                }

            }
        };


        setTitle("create new mybatis files");
        // DialogWrapper.init() builds the window and calls createCenterPanel and
        // createLeftSideActions, so it must come after everything those methods use.
        init();
    }

    /**
     * FOR SELECT_PATH_BUTTON
     */
    private void bindFileChooser(JButton openFolderButton, JTextField selectPath) {

        openFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Lets the user pick one folder, with the project base directory as the root and
                // the class's file as the initial selection.
                FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
                descriptor.setShowFileSystemRoots(true);
                descriptor.setTitle("Choose a folder...");
                descriptor.setDescription("choose the path to store file");
                descriptor.setHideIgnored(false);
                descriptor.setRoots(project.getBaseDir());
                FileChooser.chooseFiles(descriptor, project, psiClass.getContainingFile().getVirtualFile(),  new Consumer<List<VirtualFile>>() {
                    @Override
                    public void consume(List<VirtualFile> virtualFiles) {
                        // The path of the first chosen folder replaces the field's text.
                        selectPath.setText(virtualFiles.get(0).getPath());
                    }
                });


            }
        });
    }


    private void initState() {
    }

    /**
     * create the column table
     */
    private void createColumnTable() {
        // Called from initComponents, so the columns list has to be set before then.
        columnTable = new ColumnTable(columns, project);
    }


    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Puts Preview Sql on the left of the button bar; the action must exist when init() calls
        // this method.
        return new Action[]{this.previewSqlAction};

    }




    @Override
    protected void doOKAction() {

        // Only the file name is trimmed here, because generateSql trims the folder itself. The
        // dialog closes only when generateSql returns false, so a failed validation keeps it open
        // with the user's input.
        boolean error = generateSql(sqlFilePathField.getText(), sqlFileNameField.getText().trim(), false);
        if (error) {
            return;
        }
        super.doOKAction();
    }

    /**
     * Returns true when it stopped on an error it has already reported and false after writing.
     * Steps: validate, read each row, require a primary key, build the SqlFile target, turn index
     * and unique groups into field names, and write through CodeWriter. A real run (preview false)
     * then also saves the folder and opens the file.
     */
    private boolean generateSql(String sqlFilePath, String sqlFileName, boolean preview) {

        try {
            validateInput();
        } catch (Exception e) {
            Messages.showErrorDialog(project, e.getMessage(), "Validate Fail");
            return true;
        }
        GenerateConfig config = new GenerateConfig();
        config.setProject(project);
        List<ColumnRow> columnRows = new ArrayList<>();

        // Loops over columns.size(), not the table's row count.
        for (int i = 0; i < columns.size(); i++) {
            // Row i is read with the project defaults. setPrimaryKey is called for each flagged
            // row in row order.
            ColumnRow columnRow = ColumnTable.readRow(i, columnTable, DefaultsProvider.getDefaults(project));
            if (columnRow.isPrimary()) {
                config.setPrimaryKey(columnRow);
            }
            columnRows.add(columnRow);
        }

        // Generation is blocked with an error dialog when no row is flagged primary.
        if (config.getPrimaryKey() == null) {
            Messages.showErrorDialog(project, "please set a primary key", "Validate Fail");
            return true;
        }

        Map results = new HashMap<>();

        ProjectDatasourceService pluginSettings = ProjectDatasourceService.getInstance(project);

        SqlFile sqlFile = new SqlFile();
        sqlFile.setFileName(sqlFileName);
        sqlFile.setDirectory(sqlFilePath.trim());
        // The full path is folder + "/" + name, so /work/sql and User.sql give /work/sql/User.sql.
        sqlFile.setFullPath(sqlFile.getDirectory() + "/" + sqlFileName);

        results.put(GeneratedFileType.SQL, sqlFile);



        // Maps each row's column name to its field name; if two rows share a column name, the row
        // read later wins.
        Map<String, String> columnNameToField = Maps.newHashMap();
        for (ColumnRow columnRow : columnRows) {
            columnNameToField.put(columnRow.getColumnName(), columnRow.getFieldName());
        }

        // Each group becomes a list of field names in selection order. A selected name with no
        // entry in the map is added as null. The groups are visited in HashMap order, not in the
        // order they were added.
        if (indexColumns.size() != 0) {
            indexColumns.forEach((k, v) -> {
                // process v to field name
                List<String> columnNames = Lists.newArrayList();
                for (String columnName : v) {
                    columnNames.add(columnNameToField.get(columnName));
                }
                config.getIndexes().add(columnNames);
            });
        }

        if (uniqueColumns.size() != 0) {
            uniqueColumns.forEach((k, v) -> {
                List<String> columnNames = Lists.newArrayList();
                for (String columnName : v) {
                    columnNames.add(columnNameToField.get(columnName));
                }
                config.getUniques().add(columnNames);
            });
        }


        if (results.isEmpty()) {
            Messages.showErrorDialog(project, "please choose at least one file", "NO FILE CHOOSED");
            return true;
        }
        config.setResults(results);
        config.setColumns(columnRows);
        config.setTableName(tableNameField.getText());
        // 设置到该属性上.
        generateConfig = config;

        resetState();

        // ClassInfo carries the class's qualified and simple names to the writer.
        ClassInfo classInfo = new ClassInfo();
        classInfo.setQualifiedName(psiClass.getQualifiedName());
        classInfo.setClassName(psiClass.getName());
        GenerateConfig finalConfig = this.getGenerateConfig();
        finalConfig.setClassInfo(classInfo);
        CodeWriter.write(finalConfig);
        // A synchronous refresh makes the virtual file system see the file CodeWriter just wrote
        // before the lookup below.
        VirtualFileManager.getInstance().syncRefresh();
        SqlFile generatedSqlFile = (SqlFile) finalConfig.getResults().get(GeneratedFileType.SQL);

        // Only a real run saves the folder and opens the file; a preview leaves the profile
        // unchanged.
        if (!preview) {
            pluginSettings.getState().getProjectProfile().setGenSqlFilePath(sqlFilePath.trim());
            if (generatedSqlFile != null) {
                final String qualifiedName = generatedSqlFile.getFullPath();
                VirtualFile virtualFile = VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtil.pathToUrl(qualifiedName));
                if (virtualFile != null) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                    if (psiFile != null) {
                        // Opens the generated file in the editor and places the caret in it.
                        CodeInsightUtil.positionCursor(project, psiFile, psiFile);
                    }
                }
            }
        }

        return false;
    }

    private void resetState() {

    }


    /**
     * Throws on the first problem found, and generateSql shows the exception's message. Row
     * numbers in the messages start at 0, so the first row is reported as row 0.
     */
    private void validateInput() {

        // check empty
        String tableName = tableNameField.getText();
        Validate.notBlank(tableName, "table name is empty");

        for (int i = 0; i < this.columns.size(); i++) {

            // Checks column 1, the cell the naming radios rewrite; it must be a non-blank String.
            Object columnName = columnTable.getValueAt(i, 1);
            String message = "column name is empty on row " + i;
            Validate.notNull(columnName, message);
            if (!(columnName instanceof String)) {
                throw new RuntimeException(message);
            }
            Validate.notBlank((String) columnName, message);
        }
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Wraps the form in a scroll pane so a long column table stays reachable.
        return new JBScrollPane(centerPanel);
    }

    /**
     * Lays out the center panel and its components.
     */
    private void initComponents() {
        // The table is created first so the scroll pane below can show it. The center grid has 6
        // rows and 2 columns: row 0 holds the database label and button, 1 the table name, 2 the
        // check boxes and radios, 3 the column table, 4 the file name and path, and 5 the index
        // and unique area.
        createColumnTable();
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        // Label texts come from the i18n/i18n bundle and may use & to mark a mnemonic.
        setLabelText(label1, this.getBundleText("i18n/i18n", "tablename"));
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        tableNameField = new JTextField();
        tableNameField.setText("");
        // Dimension(150, -1) is the preferred size: 150 pixels wide, height left to the layout.
        panel1.add(tableNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel.add(panel2, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        // The column table's scroll pane gets a minimum height of 300 pixels.
        panel2.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 300), null, null, 0, false));
        scrollPane1.setViewportView(columnTable);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel.add(panel3, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        sqlFileNameField = new JTextField();
        sqlFileNameField.setText("");
        panel3.add(sqlFileNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label2 = new JLabel();
        setLabelText(label2, this.getBundleText("i18n/i18n", "sql.file.name"));
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        setLabelText(label3, this.getBundleText("i18n/i18n", "sql.file.path"));
        panel3.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sqlFilePathField = new JTextField();
        panel3.add(sqlFilePathField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        openFolderButton = new JButton();
        setButtonText(openFolderButton, this.getBundleText("i18n/i18n", "open.folder"));
        panel3.add(openFolderButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel.add(panel4, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        allNullableCheckBox = new JCheckBox();
        setButtonText(allNullableCheckBox, this.getBundleText("i18n/i18n", "all.column.nuallable"));
        panel4.add(allNullableCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        allNoDefaultCheckBox = new JCheckBox();
        setButtonText(allNoDefaultCheckBox, this.getBundleText("i18n/i18n", "allcolumnnodefaultvalue"));
        panel4.add(allNoDefaultCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        lowerUnderscoreRadio = new JRadioButton();
        lowerUnderscoreRadio.setSelected(true);
        setButtonText(lowerUnderscoreRadio, this.getBundleText("i18n/i18n", "columnnamelowerunderscore"));
        panel4.add(lowerUnderscoreRadio, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sameAsFieldRadio = new JRadioButton();
        setButtonText(sameAsFieldRadio, this.getBundleText("i18n/i18n", "columnnamesametofieldname"));
        panel4.add(sameAsFieldRadio, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane2 = new JScrollPane();
        centerPanel.add(scrollPane2, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        multiColumnPanel = new JPanel();
        // The constructor later replaces this FlowLayout with a vertical BoxLayout, so added index
        // and unique rows stack top to bottom.
        multiColumnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        scrollPane2.setViewportView(multiColumnPanel);
        addIndexButton = new JButton();
        setButtonText(addIndexButton, this.getBundleText("i18n/i18n", "add.multiple.column.index"));
        multiColumnPanel.add(addIndexButton);
        addUniqueButton = new JButton();
        setButtonText(addUniqueButton, this.getBundleText("i18n/i18n", "add.multiple.column.unique"));
        multiColumnPanel.add(addUniqueButton);
        dbTypeLabel = new JLabel();
        // Placeholder text; the constructor replaces it with the current database name.
        dbTypeLabel.setText("Label");
        centerPanel.add(dbTypeLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        changeDbTypeButton = new JButton();
        setButtonText(changeDbTypeButton, this.getBundleText("i18n/i18n", "change.database.type"));
        centerPanel.add(changeDbTypeButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }


    /**
     * Asks for columns in a ColumnSelectDialog and adds a row with a read-only summary field and a
     * remove button. The field is the key in indexColumns, so remove deletes exactly the group
     * that row shows. Cancelling or choosing no columns adds nothing.
     */
    private class AddIndexListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!addIndexButton.isEnabled()) {
                return;
            }
            ColumnSelectDialog dialog = new ColumnSelectDialog(columns, project, "add multiple column index");
            if (dialog.showAndGet()) {
                List<String> selectedColumns = dialog.getSelectedColumns();
                if (selectedColumns.size() > 0) {
                    String text = "index:";
                    for (String column : selectedColumns) {
                        text += column + ",";
                    }
                    // Drops the trailing comma, so columns id and name give index:id,name.
                    text = text.substring(0, text.length() - 1);
                    final JTextField jTextField = new JTextField(text);
                    jTextField.setEditable(false);
                    JButton button = new JButton("remove");
                    final JPanel rowPanel = new JPanel();
                    rowPanel.add(jTextField);
                    rowPanel.add(button);
                    multiColumnPanel.add(rowPanel);
                    button.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            multiColumnPanel.remove(rowPanel);
                            indexColumns.remove(jTextField);
                            // revalidate and repaint make the panel redo its layout and redraw
                            // after a row is removed, and again after one is added below.
                            multiColumnPanel.revalidate();
                            multiColumnPanel.repaint();
                        }
                    });
                    multiColumnPanel.revalidate();
                    multiColumnPanel.repaint();
                    indexColumns.put(jTextField, selectedColumns);
                }

            }
        }
    }

    /**
     * Follows the same flow as AddIndexListener, but stores groups in uniqueColumns, uses a
     * unique: prefix and shows a wider 40-column field.
     */
    private class AddUniqueListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!addUniqueButton.isEnabled()) {
                return;
            }
            ColumnSelectDialog dialog = new ColumnSelectDialog(columns, project, "add multiple column unique");
            if (dialog.showAndGet()) {
                List<String> selectedColumns = dialog.getSelectedColumns();
                if (selectedColumns.size() > 0) {
                    String text = "unique:";
                    for (String column : selectedColumns) {
                        text += column + ",";
                    }
                    text = text.substring(0, text.length() - 1);
                    final JTextField jTextField = new JTextField(text);
                    jTextField.setColumns(40);
                    jTextField.setEditable(false);
                    JButton button = new JButton("remove");
                    final JPanel rowPanel = new JPanel();
                    rowPanel.add(jTextField);
                    rowPanel.add(button);
                    multiColumnPanel.add(rowPanel);
                    button.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            multiColumnPanel.remove(rowPanel);
                            uniqueColumns.remove(jTextField);
                            multiColumnPanel.revalidate();
                            multiColumnPanel.repaint();
                        }
                    });
                    multiColumnPanel.revalidate();
                    multiColumnPanel.repaint();
                    uniqueColumns.put(jTextField, selectedColumns);
                }

            }
        }
    }

    /**
     * Static, so the reflective lookup runs once and every dialog instance reuses the method
     * found.
     */
    private static Method bundleGetBundleMethod = null;

    /**
     * Tries MyBundle.getBundle(bundleName, class) by reflection. If the class or method can't be
     * loaded or the call fails, it falls back to ResourceBundle.getBundle. A key missing from the
     * bundle still throws from getString.
     */
    private String getBundleText(String bundleName, String key) {
        ResourceBundle resourceBundle;
        try {
            Class<? extends GenerateSqlDialog> aClass = this.getClass();
            if (bundleGetBundleMethod == null) {
                bundleGetBundleMethod = aClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle").getMethod("getBundle", String.class, Class.class);
            }
            resourceBundle = (ResourceBundle) bundleGetBundleMethod.invoke(null, bundleName, aClass);
        } catch (Exception e) {
            resourceBundle = ResourceBundle.getBundle(bundleName);
        }
        return resourceBundle.getString(key);
    }

    /**
     * Strips & markers. The character after the first single & becomes the mnemonic, and its index
     * in the stripped text is recorded: Save &As gives Save As with mnemonic A at index 5. &&
     * yields a literal &, and a trailing lone & is dropped.
     */
    private void setLabelText(JLabel component, String text) {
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
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Uses the same & parsing as setLabelText, applied to buttons and check boxes through
     * setMnemonic.
     */
    private void setButtonText(AbstractButton aButton, String text) {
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
        aButton.setText(result.toString());
        if (haveMnemonic) {
            aButton.setMnemonic(mnemonic);
            aButton.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }


    /**
     * Returns the bare form panel, without the scroll pane that createCenterPanel adds.
     */
    public JComponent getRootPanel() {
        return centerPanel;
    }

    public GenerateConfig getGenerateConfig() {
        return generateConfig;
    }
}
