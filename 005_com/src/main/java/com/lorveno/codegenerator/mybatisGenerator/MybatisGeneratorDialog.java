/*
 * Runs the MyBatis generator for one database table from a modal dialog. The constructor loads the
 * table's columns and a deep-cloned saved per-table config, rebuilds that config's column override
 * and ignored lists, builds the form with buildUi, wires the listeners and the four left-side
 * actions, and calls init() last. OK, preview, open-temp-folder and only-model all collect a
 * GeneratorConfig from generatorPanel and pass it to generateCode. generateCode adds the key and
 * sequence fields, generates, refreshes the project and may open the mapper. The tableConfig field
 * is shared by the constructor, the customize dialog, the input fields and generation, so edits
 * made in one feed the others.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.log.LoggerFactory;
import com.lorveno.codegenerator.log.Logger2;
import com.lorveno.codegenerator.settingsui.PluginConfigurable;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.mapper.DebugLog;
import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.ai.JsonCloner;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.psi.PsiFileLocator;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import kotlin.text.Charsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.exception.InvalidConfigurationException;
import org.mybatis.generator.exception.ShellException;

public class MybatisGeneratorDialog extends DialogWrapper {


    /**
     * Root of the form built by buildUi; createCenterPanel wraps it in a JBScrollPane, while
     * getRootPanel returns it unwrapped.
     */
    private JPanel mainPanel;


    private JTextField javaModelNameField;
    private JButton customizeFieldButton;
    /**
     * Created in initInputFields with the table's column names as completion items; doValidate
     * rejects a non-blank value here when sequenceIdField is also non-blank.
     */
    private TextFieldWithAutoCompletion generatedKeyField;
    private JPanel columnsPanel;
    /**
     * Completion items come from tableInfoProvider.getSequence() rather than from the column list
     * used by the other two fields.
     */
    private TextFieldWithAutoCompletion sequenceIdField;
    private TextFieldWithAutoCompletion sequenceColumnField;
    private LinkLabel removePrefixLink;
    /**
     * Visible only when the table reports no primary keys, in which case its label is painted red
     * by the constructor.
     */
    public JPanel noPrimaryKeyPanel;
    public JLabel noPrimaryKeyLabel;

    private JCheckBox autoMergeModelCheckBox;
    public LinkLabel mergeHelpLink;
    public JCheckBox autoMergeXmlCheckBox;
    /**
     * The four actions are assigned in the constructor before init(), because
     * createLeftSideActions returns them when init() builds the button bar.
     */
    private AbstractAction previewXmlAction;

    private AbstractAction openTempFolderAction;
    private AbstractAction onlyModelAction;
    private AbstractAction clearTableConfigAction;


    /**
     * Raw columns from the table info; every consumer re-runs them through ColumnConfigs, so the
     * unmodified names stay available for recomputation.
     */
    private List<ColumnMapping> tableColumns;
    private Project project;
    private static Logger2 logger = LoggerFactory.INSTANCE.getLogger(MybatisGeneratorDialog.class);
    private String tableName;
    /**
     * Set in the constructor from JsonCloner's deepClone of the stored config, then updated by the
     * customize dialog and read by initInputFields, createCenterPanel and generateCode.
     */
    private TableGenerateConfig tableConfig;
    private ProjectProfile projectProfile;
    private Profile profile;
    private MybatisGeneratorConfigPanel generatorPanel;
    private TableInfoSource tableInfoProvider;
    private TableDetails tableInfo;

    /**
     * Constructor order matters: tableConfig must be ready before buildUi (initInputFields reads
     * it), buildUi must run before listeners are attached to its components, and init() must come
     * after the actions exist.
     */
    public MybatisGeneratorDialog(String tableName, Project project, TableInfoSource tableInfoProvider) {
        // IdeModalityType.IDE blocks the whole IDE while the dialog is open; the true argument
        // allows this dialog to parent other dialogs such as ConfigDialog.
        super(project, true, IdeModalityType.IDE);
        setTitle("run mybatis generator for " + tableName);
        this.tableInfoProvider = tableInfoProvider;
        this.tableName = tableName;
        this.project = project;
        this.projectProfile = ProjectDatasourceService.getProfile(project);
        this.profile = SettingsProvider.getProfile();
        // Clearing the default button stops Enter inside a text field from triggering OK and
        // starting generation.
        getRootPane().setDefaultButton(null);
        tableInfo = this.tableInfoProvider.getTableInfo(tableName);
        tableColumns = tableInfo.getColumnInfos();
        // Saved per-table settings are looked up by table name together with the provider's
        // database name, the same pair the clear action uses to build its key.
        TableGenerateConfig config = MybatisGeneratorUtils.getTableGenerateConfig(tableName, this.projectProfile, this.tableInfoProvider.getDatabaseName());
        // need set columns to table config.
        this.tableConfig = (TableGenerateConfig) JsonCloner.getInstance().deepClone(config);
        // A null per-table flag means no choice was saved for this table, so the project-wide
        // useActualColumnNames setting is used instead.
        if (this.tableConfig.getUseActualColumnName() == null) {
            this.tableConfig.setUseActualColumnName(this.projectProfile.getUseActualColumnNames());
        }
        // Column properties are derived in two passes: naming first, then saved overrides and
        // ignores. diffColumns compares the two lists, and the override and ignored lists it
        // returns replace the ones stored on tableConfig.
        List<ColumnMapping> baseAfterName = ColumnConfigs.applyColumnNameAsProperty(tableColumns, this.tableConfig.getUseActualColumnName());
        List<ColumnMapping> columns = ColumnConfigs.applyColumnConfig(baseAfterName, this.tableConfig, profile);
        ColumnSettings result = ColumnConfigs.diffColumns(baseAfterName, columns);
        this.tableConfig.setColumnOverrideList(result.getColumnOverrides());
        this.tableConfig.setIgnoredColums(result.getIgnoredColumns());
        // buildUi creates every component, including the checkboxes and links that the following
        // lines configure.
        buildUi();
        // Checkbox states start from the project profile; doOKAction writes the user's choice back
        // before generating.
        autoMergeModelCheckBox.setSelected(this.projectProfile.getModelAutoMerge());
        autoMergeXmlCheckBox.setSelected(this.projectProfile.getXmlAutoMerge());
        // The help link opens the merge documentation page in the system browser.
        mergeHelpLink.setListener(new LinkListener() {

            @Override
            public void linkSelected(LinkLabel aSource, Object aLinkData) {
                BrowserUtil.browse("https://docs.example/#/databaseToCrud");
            }
        }, null);
        // CHECK IF primaryKey EXISTS
        List<?> primaryKeys = tableInfo.getPrimaryKeys();
        // Both a null and an empty primary key list count as having no key, and they show the
        // warning panel.
        if (primaryKeys != null && !primaryKeys.isEmpty()) {
            noPrimaryKeyPanel.setVisible(false);
        } else {
            noPrimaryKeyPanel.setVisible(true);
            noPrimaryKeyLabel.setForeground(Color.RED);
        }

        // Customizing columns opens ConfigDialog on the raw columns and the current tableConfig.
        // Cancelling returns without touching anything; OK replaces the override and ignored lists
        // and the naming flag.
        customizeFieldButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ConfigDialog dialog = new ConfigDialog(project, tableColumns, tableConfig, profile);
                if (!dialog.showAndGet()) {
                    return;
                }
                List columnOverrides = dialog.getColumnOverrides();
                List ignoredColumns = dialog.getIgnoredColumns();

                // When no config exists yet, a new one is built with a null first argument and the
                // dialog's lists.
                if (tableConfig == null) {
                    tableConfig = new TableGenerateConfig(null, columnOverrides, ignoredColumns);

                } else {
                    tableConfig.setColumnOverrideList(columnOverrides);
                    tableConfig.setIgnoredColums(ignoredColumns);
                }
                tableConfig.setUseActualColumnName(dialog.getUseActualColumnName());
                // The property names are recomputed with the new naming flag and overrides, so
                // generatorPanel's method name choices match the edited columns.
                List<String> methodNameList = ColumnConfigs.applyColumnConfig(ColumnConfigs.applyColumnNameAsProperty(tableColumns, tableConfig.getUseActualColumnName()), tableConfig, profile).stream().map(t -> t.getJavaPropertyName()).collect(Collectors.toList());
                generatorPanel.setMethodNameList(methodNameList);
            }
        });

        // The prefix-removal link opens the plugin settings page and, once that modal dialog
        // returns, recomputes the default model name from the possibly changed settings,
        // overwriting what was typed in the field.
        removePrefixLink.setListener(new LinkListener() {
            @Override
            public void linkSelected(LinkLabel aSource, Object aLinkData) {

                ShowSettingsUtil.getInstance().showSettingsDialog(project, PluginConfigurable.class);
                setDefaultModelName(MybatisGeneratorDialog.this.projectProfile, tableName, profile);
            }
        }, null);

        // After a confirmation prompt, this action deletes this table's saved settings from the
        // project profile.
        clearTableConfigAction = new AbstractAction(MessageBundle.message("clearTableConfig")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                int result = Messages.showOkCancelDialog(project, "do you want to clear current table save info", "Clear Table info", null);
                if (result == Messages.OK) {
                    // Looks up the project profile again and builds the same table-plus-database
                    // key used in the constructor; removing that entry from the map drops the
                    // saved settings for this table.
                    ProjectProfile projectProfile = ProjectDatasourceService.getProfile(project);
                    Map<String, TableGenerateConfig> tableGenerateConfigs = projectProfile.getTableGenerateConfigs();
                    String tableNamekey = MybatisGeneratorUtils.buildTableKey(tableName, MybatisGeneratorDialog.this.tableInfoProvider.getDatabaseName());
                    TableGenerateConfig remove = tableGenerateConfigs.get(tableNamekey);
                    tableGenerateConfigs.remove(tableNamekey);
                    Messages.showMessageDialog(project, "Success, please reopen table", "Success", null);
                    // Calls DialogWrapper's doOKAction directly, skipping this class's override,
                    // so the dialog closes without generating code.
                    MybatisGeneratorDialog.super.doOKAction();
                }
            }
        };
        // Preview writes every output to a fresh temp directory with onlyModel set, reads the
        // generated mapper XML back, and shows it in a read-only template preview.
        previewXmlAction = new AbstractAction(ResourceBundle.getBundle("i18n/i18n").getString("previewxml")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!LicenseChecker.checkLicense(project)) {
                    return;
                }
                if (!generatorPanel.checkCommentSelected()) {
                    return;
                }
                // The license check and comment check come before any file work; a failed check
                // simply returns and leaves the dialog open.
                String message = "";
                try {
                    GeneratorConfig config = generatorPanel.getGeneratorOptions();
                    config.setOnlyModel(true);
                    //生成到临时文件夹
                    Path tempDirectory = Files.createTempDirectory(UUID.randomUUID().toString());
                    // Model, client and XML output all point at the same temp directory, so
                    // nothing is written into the project.
                    String tempDir = tempDirectory.toAbsolutePath().toString();
                    config.setJavaModelFolder(tempDir);
                    config.setJavaClientFolder(tempDir);
                    config.setXmlFolder(tempDir);
                    generateCode(config);
                    String javaModelName = javaModelNameField.getText();
                    // The XML name comes from the model name plus the config's mapper suffix and
                    // prefix; a non-blank custom suffix replaces the suffix in the next step.
                    String xmlFileName = MybatisGeneratorConfigurer.INSTANCE.buildPrefixedName(javaModelName, profile, config.getMybatisGeneratorMapperSuffix(), config.getMapperPrefix());
                    if (StringUtils.isNotBlank(config.getCustomMapperSuffix())) {
                        xmlFileName = MybatisGeneratorConfigurer.INSTANCE.buildPrefixedName(javaModelName, profile, config.getCustomMapperSuffix(), config.getMapperPrefix());
                    }

                    // Package dots become path separators: with xmlPackage "mapper.user" and a
                    // built name "UserMapper", the file is tempDir/mapper/user/UserMapper.xml.
                    String xmlRelativePath = config.getXmlPackage().replaceAll("\\.", "/") + "/" + xmlFileName + ".xml";
                    String xmlFilePath = config.getXmlFolder() + "/" + xmlRelativePath;
                    // show preview for filePath
                    File file = new File(xmlFilePath);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // Line endings are normalized to LF before the text goes into the editor-based
                    // preview.
                    String xmlText = IOUtils.toString(fileInputStream, Charsets.UTF_8).replace("\r\n", "\n");
                    fileInputStream.close();
                    //delete temp dir.
                    FileUtils.forceDeleteOnExit(tempDirectory.toFile());
                    // The temp directory is only scheduled for deletion at JVM exit, so its files
                    // remain on disk while the preview is open.
                    new TemplatePreviewDialog(project, file.getName(), xmlText, XmlFileType.INSTANCE).showAndGet();
                    return;
                } catch (Exception ex) {
                    message = DebugLog.INSTANCE.getStackTrace(ex);
                    Messages.showErrorDialog(project, message, "error");
                    return;
                }
            }
        };

        // Writes all six output kinds into one temp directory, then lets the user open that
        // directory either as an IDE project or in the system file browser.
        openTempFolderAction = new AbstractAction(ResourceBundle.getBundle("i18n/i18n").getString("open.temp.folder")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!LicenseChecker.checkLicense(project)) {
                    return;
                }
                if (!generatorPanel.checkCommentSelected()) {
                    return;
                }
                String message = "";
                generatorPanel.generateCode();
                try {
                    // onlyModel and openTempFolder are both set on the config before the folders
                    // are redirected.
                    GeneratorConfig config = generatorPanel.getGeneratorOptions();
                    config.setOnlyModel(true);
                    config.setOpenTempFolder(true);
                    //生成到临时文件夹
                    Path tempDirectory = Files.createTempDirectory(UUID.randomUUID().toString());
                    String tempDir = tempDirectory.toAbsolutePath().toString();
                    config.setJavaModelFolder(tempDir);
                    config.setJavaClientFolder(tempDir);
                    config.setXmlFolder(tempDir);
                    // Unlike the preview, the service, controller and extra folders are redirected
                    // as well, so every output lands in the temp directory.
                    config.setServiceFolder(tempDir);
                    config.setControllerFolder(tempDir);
                    config.setExtraFolder(tempDir);
                    generateCode(config);
                    String javaModelName = javaModelNameField.getText();
                    // Here the mapper suffix and prefix come from the project profile, not from
                    // the config as in the preview.
                    String xmlFileName = MybatisGeneratorConfigurer.INSTANCE.buildPrefixedName(javaModelName, profile, projectProfile.getMybatisGeneratorMapperSuffix(), projectProfile.getMybatisMapperPrefix());
                    String xmlRelativePath = config.getXmlPackage().replaceAll("\\.", "/") + "/" + xmlFileName + ".xml";
                    String xmlFilePath = config.getXmlFolder() + "/" + xmlRelativePath;
                    File file = new File(xmlFilePath);
                    // open a dialog to confirm if want open by intellij or explorer.
                    int result = Messages.showYesNoDialog(project, MessageBundle.message("openByIntellijOrExplorer"), "select",
                            MessageBundle.message("openByIntellij"), MessageBundle.message("openByExplorer"), null);
                    // A result of 0 is the first button, which opens the directory in the IDE; the
                    // other answer opens it in the system file browser.
                    if (result == 0) {
                        // Opens or imports the temp directory as a project in the IDE.
                        ProjectUtil.openOrImport(tempDir, null, true);
                    } else {
                        Desktop.getDesktop().open(tempDirectory.toFile());
                    }
                } catch (Exception ex) {
                    // On failure the error is shown and the method returns before the dialog is
                    // closed; the dialog closes only after a successful open.
                    message = DebugLog.INSTANCE.getStackTrace(ex);
                    Messages.showErrorDialog(project, message, "error");
                    return;
                }
                // close current dialog after open new one.
                MybatisGeneratorDialog.super.doOKAction();
            }
        };

        // Only-model redirects just the client and XML folders to a temp directory. The Java model
        // folder keeps its configured location, so the model class is the only output written into
        // the project, and it is opened afterwards.
        onlyModelAction = new AbstractAction(MessageBundle.message("onlyModel")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!LicenseChecker.checkLicense(project)) {
                    return;
                }
                if (!generatorPanel.checkCommentSelected()) {
                    return;
                }
                String message = "";
                try {
                    GeneratorConfig config = generatorPanel.getGeneratorOptions();
                    // onlyModel is set here as well, which also stops generateCode's refresh
                    // callback from opening a mapper interface.
                    config.setOnlyModel(true);
                    //生成到临时文件夹
                    Path tempDirectory = Files.createTempDirectory(UUID.randomUUID().toString());
                    String tempDir = tempDirectory.toAbsolutePath().toString();
                    // The javaModelFolder is deliberately not redirected here.
                    config.setJavaClientFolder(tempDir);
                    config.setXmlFolder(tempDir);
                    generateCode(config);

                    String javaModelName = javaModelNameField.getText();
                    String xmlFileName = MybatisGeneratorConfigurer.INSTANCE.buildPrefixedName(javaModelName, profile, projectProfile.getMybatisGeneratorMapperSuffix(), projectProfile.getMybatisMapperPrefix());
                    String xmlRelativePath = config.getXmlPackage().replaceAll("\\.", "/") + "/" + xmlFileName + ".xml";
                    String xmlFilePath = config.getXmlFolder() + "/" + xmlRelativePath;
                    //delete temp dir.
                    FileUtils.forceDeleteOnExit(tempDirectory.toFile());
                    VirtualFileManager instance = VirtualFileManager.getInstance();
                    String url = VfsUtil.pathToUrl(config.getJavaModelFolder());
                    // The model folder is refreshed so the IDE's virtual file system sees the file
                    // that was just written; if the folder cannot be found, the dialog still
                    // closes without opening anything.
                    VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(config.getJavaModelFolder());
                    if (virtualFile != null) {
                        VfsUtil.markDirtyAndRefresh(false, true, true, virtualFile);
                        // The path is built from folder, package and class name: with folder
                        // "/src/main/java", package "com.demo.model" and model "User", it is
                        // /src/main/java/com/demo/model/User.java.
                        String relativePath = config.getJavaModelFolder() + "/" + config.getJavaModelPackage().replace(".", "/") + "/" + javaModelName + ".java";
                        // The cursor is placed in the model file only if PsiFileLocator resolves
                        // that path.
                        PsiFile psiFile = PsiFileLocator.INSTANCE.findFile(project, relativePath);
                        if (psiFile != null) {
                            CodeInsightUtil.positionCursor(project, psiFile, psiFile);
                        }
                    }
                    // close current dialog after open new one.
                    MybatisGeneratorDialog.super.doOKAction();
                } catch (Exception ex) {
                    message = DebugLog.INSTANCE.getStackTrace(ex);
                    Messages.showErrorDialog(project, message, "error");
                    return;
                }
            }
        };
        init();
    }


    /**
     * Builds the three completion fields and the generator config panel from tableConfig and the
     * table columns; its root panel becomes columnsPanel, which buildUi puts in the scroll pane.
     */
    private void initInputFields() {
        List<String> columns = Lists.newArrayList();
        for (ColumnMapping tableColumn : tableColumns) {
            columns.add(tableColumn.getColumnName());
        }
        // Initial field text comes from tableConfig; createCenterPanel may later replace the
        // generated key.
        generatedKeyField = TextFieldWithAutoCompletion.create(project, columns, true, tableConfig.getGeneratedKey());
        sequenceIdField = TextFieldWithAutoCompletion.create(project, tableInfoProvider.getSequence(), true, tableConfig.getSequenceId());
        sequenceColumnField = TextFieldWithAutoCompletion.create(project, columns, true, tableConfig.getSequenceColumn());
        // Uses the same two-step column derivation as the customize listener, so the panel's
        // method names start out matching the current overrides.
        List<ColumnMapping> afterIgnore = ColumnConfigs.applyColumnConfig(ColumnConfigs.applyColumnNameAsProperty(tableColumns, tableConfig.getUseActualColumnName()), tableConfig, profile);
        List<String> methodNameList = afterIgnore.stream().map(t -> t.getJavaPropertyName()).collect(Collectors.toList());
        // The false argument and the full set of profiles and providers are handed to the panel,
        // which supplies both getGeneratorOptions and validateInput.
        generatorPanel = new MybatisGeneratorConfigPanel(project, false, projectProfile, profile, tableConfig, tableInfoProvider, methodNameList, tableName);
        // This must be assigned before buildUi calls setViewportView(columnsPanel).
        columnsPanel = generatorPanel.getRootPanel();
    }


    /**
     * Kept as a pass-through to DialogWrapper, which by default reports the single result of
     * doValidate.
     */
    @NotNull
    @Override
    protected List<ValidationInfo> doValidateAll() {

        return super.doValidateAll();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Rules in order: a generated key and a sequence are mutually exclusive; a sequence needs
        // a sequence column; otherwise the panel's own validation decides. For example, key "id"
        // with sequence "SEQ_USER" fails the first rule.
        if (StringUtils.isNotBlank(generatedKeyField.getText()) && StringUtils.isNotBlank(sequenceIdField.getText())) {
            return new ValidationInfo("generate key and sequence can only choose one");
        }
        if (StringUtils.isNotBlank(sequenceIdField.getText()) && StringUtils.isBlank(sequenceColumnField.getText())) {
            return new ValidationInfo("sequence column should not be null");
        }
        // A null result from the panel means the input is valid.
        return generatorPanel.validateInput();
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Array order is the left-to-right order of the buttons.
        return new Action[]{previewXmlAction, openTempFolderAction, onlyModelAction, clearTableConfigAction};
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {

        // Generated key precedence: the saved per-table key first, then the table's detected key
        // column; if neither is available, the field keeps its initial text.
        if (tableConfig  != null && StringUtils.isNotBlank(tableConfig.getGeneratedKey())) {
            generatedKeyField.setText(tableConfig.getGeneratedKey());
        } else if (tableInfo.getKeyColumn()!=null){
            generatedKeyField.setText(tableInfo.getKeyColumn());
        }
        // A saved model name wins; otherwise the name is computed from the table name and the
        // prefix settings.
        if (tableConfig  != null && StringUtils.isNotBlank(tableConfig.getJavaModelName())) {
            javaModelNameField.setText(tableConfig.getJavaModelName());
        } else {
            // Used both here and after the prefix settings dialog, so the two computed names
            // always follow the same rule.
            setDefaultModelName(projectProfile, tableName, profile);
        }
        // Wrapped so a tall column panel can scroll within the dialog.
        return new JBScrollPane(mainPanel);
    }

    /**
     * Computes the class name with MybatisGeneratorUtils.buildModelClassName from the project
     * profile, table name and profile, then overwrites the model name field.
     */
    private void setDefaultModelName(ProjectProfile projectProfile, String tableName, Profile profile) {
        String javaModelName = MybatisGeneratorUtils.buildModelClassName(projectProfile, tableName, profile);
        javaModelNameField.setText(javaModelName);
    }

    @Override
    protected void doOKAction() {
        // A table with no columns cannot be generated; the error keeps the dialog open so the user
        // can refresh first.
        if (tableColumns.isEmpty()) {
            Messages.showErrorDialog(project, "there is not columns in table, please refresh the table",
                    "NO COLUMNS ERROR");
            return;
        }
        // Open editors are saved first, so generation and merging work against current file
        // contents.
        // (the core's FileDocumentManager has no saveAllDocuments: the documents of the open editors are saved)
        for (com.intellij.openapi.editor.Editor editor : com.intellij.openapi.editor.EditorFactory.getInstance().getAllEditors()) {
            // Each open editor's document is saved one by one.
            FileDocumentManager.getInstance().saveDocument(editor.getDocument());
        }

        // The license check runs after the documents have been saved.
        GeneratorConfig config = null;
        if (!LicenseChecker.checkLicense(project)) {
            return;
        }
        if (!generatorPanel.checkCommentSelected()) {
            return;
        }
        // Merge choices are written to the project profile before generation, so they persist even
        // if generation then fails.
        projectProfile.setModelAutoMerge(autoMergeModelCheckBox.isSelected());
        projectProfile.setXmlAutoMerge(autoMergeXmlCheckBox.isSelected());
        String message;
        try {
            // Each exception type below gets the same handling: its stack trace is shown and the
            // dialog stays open.
            config = generatorPanel.getGeneratorOptions();
            message = generateCode(config);
        } catch (InvalidConfigurationException e) {
            message = DebugLog.INSTANCE.getStackTrace(e);
            Messages.showErrorDialog(project, message, "error");
            return;
        } catch (InterruptedException e) {
            message = DebugLog.INSTANCE.getStackTrace(e);
            Messages.showErrorDialog(project, message, "error");
            return;
        } catch (SQLException e1) {
            message = DebugLog.INSTANCE.getStackTrace(e1);
            Messages.showErrorDialog(project, message, "error");
            return;
        } catch (IOException | ShellException e2) {
            message = DebugLog.INSTANCE.getStackTrace(e2);
            Messages.showErrorDialog(project, message, "error");
            return;
        }
        // On success the joined generator messages are shown, and only then does the dialog close
        // through DialogWrapper.
        Messages.showMessageDialog(project, message, "success", Messages.getInformationIcon());
        super.doOKAction();
    }


    /**
     * Writes the key and sequence fields onto the caller's config object itself, runs generation,
     * then starts an asynchronous project refresh. The refresh callback opens the generated mapper
     * interface unless onlyModel is set.
     */
    private String generateCode(GeneratorConfig config) throws InvalidConfigurationException, InterruptedException, SQLException, IOException, ShellException {
        String generatedKey = generatedKeyField.getText();
        String javaModelName = this.javaModelNameField.getText();
        // innerConfig is the same object as config, so callers see the key and sequence values
        // afterwards.
        GeneratorConfig innerConfig = config;
        innerConfig.setGeneratedKey(generatedKey);
        innerConfig.setSequenceId(sequenceIdField.getText());
        innerConfig.setSequenceColumn(sequenceColumnField.getText());
        // The per-table config, the model name from the field, and both profiles all go into
        // generation; the returned messages become the result text.
        List<String> messages = MybatisGeneratorUtils.generateCode(project,
                tableInfoProvider, tableConfig, tableName,
                projectProfile, innerConfig, javaModelName, profile);
        VirtualFile projectDir = com.intellij.openapi.project.ProjectUtil.guessProjectDir(project);
        // Marks the whole project tree dirty so the new files can be picked up by the refresh that
        // follows.
        VfsUtil.markDirtyAndRefresh(false, true, true, projectDir);
        // The recursive asynchronous refresh runs the callback only after it finishes, so the
        // mapper file exists in the virtual file system when PsiFileLocator looks for it.
        projectDir.refresh(true, true, new Runnable() {
            @Override
            public void run() {
                // The mapper name is the prefixed model name, with a non-blank model prefix added
                // in front: with prefix "T" and a built name "UserMapper", the file is
                // TUserMapper.java.
                String xmlFileName = MybatisGeneratorConfigurer.INSTANCE.buildPrefixedName(javaModelName, profile, projectProfile.getMybatisGeneratorMapperSuffix(), projectProfile.getMybatisMapperPrefix());
                String mybatisModelPrefix = projectProfile.getMybatisModelPrefix();
                if (StringUtils.isNotBlank(mybatisModelPrefix)) {
                    xmlFileName = mybatisModelPrefix + xmlFileName;
                }
                if (!innerConfig.isOnlyModel()) {
                    // The path is built from the panel's current mapper package and folder fields,
                    // not from the config, so the location follows what is on screen.
                    String relativePath = generatorPanel.getJavaMapperPackageField().getText().replaceAll("\\.", "/") + "/" + xmlFileName + ".java";
                    String mapperFilePath = generatorPanel.getJavaMapperPathField().getText() + "/" + relativePath;
                    PsiFile psiFile = PsiFileLocator.INSTANCE.findFile(project, mapperFilePath);
                    if (psiFile != null) {
                        CodeInsightUtil.positionCursor(project, psiFile, psiFile);
                    }
                }

            }
        });

        // The default text is used only when the generator returns no messages; otherwise the
        // messages are shown one per line.
        String message = "generate success";
        if (!messages.isEmpty()) {
            message = Joiner.on("\n").join(messages);
        }
        return message;
    }


    private String mapDatabaseType(String dbType) {
        switch (dbType) {
            case "MySql":
                return "MySQL";
            case "Oracle":
                return "SqlServer";
            default:
                return null;
        }
    }


    /**
     * Creates the input fields first, then lays out six rows in panel1: model name, generated key,
     * no-primary-key warning, sequence, the scrolling column panel, and merge options. Placement
     * follows each GridConstraints row number, not the order of the add calls.
     */
    private void buildUi() {
        initInputFields();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        // Six rows, one column, with -1 gaps so the layout manager uses its defaults.
        panel1.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // Columns: 0 label, 1 model name field, 2 prefix-removal link, 3 customize button.
        panel2.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        this.setLabelText(label1, this.getBundleString("i18n/i18n", "java.model.name"));
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        javaModelNameField = new JTextField();
        javaModelNameField.setText("");
        // The preferred width of 150 keeps the field usable when the dialog is narrow.
        panel2.add(javaModelNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        customizeFieldButton = new JButton();
        this.setButtonText(customizeFieldButton, this.getBundleString("i18n/i18n", "customize.field"));
        panel2.add(customizeFieldButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        removePrefixLink = new LinkLabel();
        this.setLabelText(removePrefixLink, this.getBundleString("i18n/i18n", "removetableprename"));
        panel2.add(removePrefixLink, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        this.setLabelText(label2, this.getBundleString("i18n/i18n", "usegeneratedkey.primay.key.can.be.empty"));
        label2.setToolTipText("插入时返回的列");
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        generatedKeyField.setToolTipText(this.getBundleString("i18n/i18n", "insert时生成的主键"));
        panel3.add(generatedKeyField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        // This is the only row with WANT_GROW on both axes, so it absorbs extra dialog space.
        panel1.add(scrollPane1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        // columnsPanel must already be set by initInputFields, or the scroll pane stays empty.
        scrollPane1.setViewportView(columnsPanel);
        final JPanel panel4 = new JPanel();
        // Columns: 0 sequence label, 1 sequence field, 2 column label, 3 sequence column field.
        panel4.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel4, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        this.setLabelText(label3, this.getBundleString("i18n/i18n", "sequence.oracle"));
        panel4.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel4.add(sequenceIdField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));

        final JLabel label5 = new JLabel();
        this.setLabelText(label5, this.getBundleString("i18n/i18n", "column"));
        panel4.add(label5, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel4.add(sequenceColumnField, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        // Public, and its visibility is decided by the constructor after the table's primary keys
        // are checked.
        noPrimaryKeyPanel = new JPanel();
        noPrimaryKeyPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(noPrimaryKeyPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        noPrimaryKeyLabel = new JLabel();
        this.setLabelText(noPrimaryKeyLabel, this.getBundleString("i18n/i18n", "NoPrimaryKeyInfo"));
        noPrimaryKeyPanel.add(noPrimaryKeyLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        noPrimaryKeyPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JPanel panel5 = new JPanel();
        // Columns: 0 model merge checkbox, 1 XML merge checkbox, 2 help link, 3 spacer that pushes
        // them to the left.
        panel5.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel5, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel5.setBorder(BorderFactory.createTitledBorder(null, this.getBundleString("i18n/i18n", "merge"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final Spacer spacer2 = new Spacer();
        panel5.add(spacer2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        autoMergeModelCheckBox = new JCheckBox();
        // This default is overwritten by the constructor with the project profile value.
        autoMergeModelCheckBox.setSelected(false);
        this.setButtonText(autoMergeModelCheckBox, this.getBundleString("i18n/i18n", "automergejavamodel"));
        panel5.add(autoMergeModelCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        mergeHelpLink = new LinkLabel();
        this.setLabelText(mergeHelpLink, this.getBundleString("i18n/i18n", "how.file.merge"));
        panel5.add(mergeHelpLink, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        autoMergeXmlCheckBox = new JCheckBox();
        this.setButtonText(autoMergeXmlCheckBox, this.getBundleString("i18n/i18n", "auto.merge.xml"));
        panel5.add(autoMergeXmlCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * Shared by all instances and resolved at most once, after the first successful lookup.
     */
    private static Method bundleGetBundleMethod = null;

    /**
     * Loads a bundle through a reflectively found static getBundle(String, Class); any failure,
     * such as a missing class, method or invocation error, falls back to ResourceBundle.getBundle.
     * A missing key still fails at getString.
     */
    private String getBundleString(String bundleName, String key) {

        ResourceBundle bundle;
        try {
            Class<? extends MybatisGeneratorDialog> currentClass = this.getClass();

            // Uses the class loader of the running class, so the lookup happens where the dialog
            // itself was loaded.
            if (bundleGetBundleMethod == null) {
                bundleGetBundleMethod = currentClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle").getMethod("getBundle", String.class, Class.class);
            }

            // invoke receives a null target because the method is static.
            bundle = (ResourceBundle) bundleGetBundleMethod.invoke(null, bundleName, currentClass);
        } catch (Exception e) {
            bundle = ResourceBundle.getBundle(bundleName);
        }

        return bundle.getString(key);

    }

    /**
     * Removes '&' markers and uses the first one as the mnemonic. For "Java &Model", the text
     * becomes "Java Model" with mnemonic 'M' at index 5. "A&&B" shows "A&B" with no mnemonic, and
     * a trailing '&' is dropped.
     */
    private void setLabelText(JLabel label, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;

        // After a '&', i is advanced so the character that follows is appended in its place.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                // Only the first single '&' sets the mnemonic; later ones are stripped but
                // ignored, and "&&" yields a literal '&'.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        label.setText(result.toString());
        // Without a marker, the label keeps its existing mnemonic settings.
        if (haveMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Same '&' parsing as setLabelText, applied through the button's mnemonic API.
     */
    private void setButtonText(AbstractButton button, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                // As for labels, the index is the output length at the marker, which is where the
                // mnemonic character lands in the final text.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        button.setText(result.toString());
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * @noinspection ALL
     */
    public JComponent getRootPanel() {
        // Returns the raw panel, without the scroll pane that createCenterPanel adds.
        return mainPanel;
    }
}
