/*
 * Builds the MyBatis generator options form for an IntelliJ project and moves settings between
 * that form, a ProjectProfile and an optional per-table TableGenerateConfig. The constructor first
 * collects each module's source and resource roots. It then calls buildLayout, which runs
 * initializeComponents before anything else, and then applyProfile to fill the controls before it
 * wires the buttons. collectOptions reads the controls back into a GeneratorConfig; generateCode
 * hands that object to MybatisGeneratorConfigurer.fillProfile, the edit-template and template-data
 * buttons pass it to their dialogs, and checkCommentSelected keeps it for getGeneratorOptions.
 * validateInput returns the first problem in the form, or null when there is none.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.completion.OgnlExpressionChecker;
import com.lorveno.codegenerator.combo.XmlPackageReferenceEditorCombo;
import com.lorveno.codegenerator.mapper.FileNames;
import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.mybatisGenerator.merge.EditorConfigurer;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;
import com.lorveno.codegenerator.view.assign.AssignResultDialog;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.source.SourceRootFinder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.psi.PsiClass;
import com.intellij.refactoring.ui.PackageNameReferenceEditorCombo;
import com.intellij.ui.EditorComboBox;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBDimension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kotlin.text.Charsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds both the Swing controls and the state they are filled from. Controls are created inside
 * buildLayout or in initializeComponents, which buildLayout calls first, so every control field is
 * null until the constructor reaches buildLayout. The listeners wired in the constructor and in
 * applyProfile read these fields when they fire, not when they are registered, so replacing
 * projectProfile or the table cache affects later clicks.
 */
public class MybatisGeneratorConfigPanel {
    /**
     * Lists only modules that have at least one source root, in ModuleManager order. Its listener
     * in initializeComponents reloads the package and path fields for the chosen module, and
     * collectOptions stores the selected name as the module name.
     */
    private ComboBox moduleComboBox;
    /**
     * Package combo for the generated model class; applyProfile appends and selects the module's
     * saved package, and validateInput rejects a blank value.
     */
    private PackageNameReferenceEditorCombo javaModelPackageField;
    /**
     * Source folder for the model class, with completion over the source roots of all modules;
     * validateInput requires it together with the model package.
     */
    private FilePathField javaModelPathField;
    private PackageNameReferenceEditorCombo javaMapperPackageField;
    private JCheckBox generateServiceCheckBox;
    private PackageNameReferenceEditorCombo javaServicePackageField;
    private FilePathField javaServicePathField;
    /**
     * Package combo for the mapper XML; like the other package combos it is created with an empty
     * initial text and a recent-history key.
     */
    private XmlPackageReferenceEditorCombo xmlPackageField;
    private FilePathField javaMapperPathField;
    /**
     * Resource folder for the mapper XML; its completion list comes from moduleResourcePaths
     * instead of the source roots used by the Java path fields.
     */
    private FilePathField xmlPathField;
    private JCheckBox toStringCheckBox;
    private JCheckBox equalHashCodeCheckBox;
    private JCheckBox mapperAnnotationCheckBox;
    private JCheckBox genCommentCheckBox;
    private JCheckBox trimStringCheckBox;
    private JCheckBox serializableCheckBox;
    private JCheckBox exampleQueryCheckBox;
    private JCheckBox swaggerCheckBox;
    private JCheckBox useTkMapperCheckBox;
    private JCheckBox mybatisPlus3CheckBox;
    private JCheckBox addSchemaNameCheckBox;
    private JPanel rootPanel;
    /**
     * Base class list for the tk mapper option; it is enabled only while useTkMapperCheckBox is
     * ticked, and collectOptions copies its text only in that case.
     */
    private TextFieldWithAutoCompletion commonMapperBaseField;
    private JCheckBox updateBatchCheckBox;
    private JCheckBox insertOnDuplicateKeyCheckBox;
    private JCheckBox batchInsertCheckBox;
    private JCheckBox noJdbcTypeCheckBox;
    private JCheckBox generateServiceInterfaceCheckBox;
    private FilePathField javaServiceInterfacePathField;
    private PackageNameReferenceEditorCombo javaServiceInterfacePackageField;
    /**
     * Mapper super class combo; its browse button runs SuperClassChooserAction with isModel false,
     * so a chosen class lands in this combo.
     */
    private ReferenceEditorComboWithBrowseButton mapperSuperClassField;
    /**
     * Model super class combo; its browse button runs SuperClassChooserAction with isModel true. A
     * blank value is left out of the GeneratorConfig by collectOptions.
     */
    private ReferenceEditorComboWithBrowseButton modelSuperClassField;
    private JCheckBox p3cCommentCheckBox;
    private JTabbedPane configTabs;
    private JCheckBox insertCheckBox;
    private JCheckBox insertSelectiveCheckBox;
    private JCheckBox selectByPrimaryKeyCheckBox;
    private JCheckBox updateByPrimaryKeyCheckBox;
    private JCheckBox updateByPrimaryKeySelectiveCheckBox;
    private JCheckBox deleteByPrimaryKeyCheckBox;
    private JCheckBox checkBlobColumnCheckBox;
    private JCheckBox mybatisPlus2CheckBox;
    private JCheckBox staticColumnFieldsCheckBox;
    private JCheckBox lombokDataCheckBox;
    private JCheckBox lombokGetterSetterCheckBox;
    private JCheckBox lombokBuilderCheckBox;
    private JCheckBox lombokNoArgsCheckBox;
    private JCheckBox lombokAllArgsCheckBox;
    /**
     * Holds either a StringListPanel, when a table config was given, or a disabled empty JPanel.
     * setMethodNameList and collectOptions cast it with ObjectUtils.tryCast, which gives null for
     * the plain JPanel.
     */
    private JPanel methodNamePanel;
    private JCheckBox updateBatchSelectiveCheckBox;
    /**
     * Offers the eight id type names set up in buildLayout; applyProfile selects AUTO when the
     * current table reports a key column, otherwise the stored profile or table value.
     */
    public JComboBox idTypeComboBox;
    private JCheckBox generateControllerCheckBox;
    /**
     * Folder for the generated controller, sharing the source root completion list and the
     * single-folder chooser with the Java path fields.
     */
    private FilePathField controllerFolderField;
    private JPanel controllerPanel;
    /**
     * Opens ControllerTemplateDialog with the stored controller template and a fresh snapshot of
     * the form.
     */
    public JButton editTemplateButton;
    public PackageNameReferenceEditorCombo controllerPackageField;
    public JCheckBox removeIsPrefixCheckBox;
    public JTextField regexField;
    public JTextField replacementField;
    public JCheckBox openApiCheckBox;
    public JCheckBox generateUpdateSelectiveCheckBox;
    public JButton exportConfigButton;
    public JButton importConfigButton;
    public JButton saveConfigButton;
    /**
     * Mapper name suffix text. It and the other prefix and suffix fields are copied to the
     * GeneratorConfig as typed, including an empty string.
     */
    private JTextField mapperSuffixField;
    public JCheckBox javaxValidationCheckBox;
    public JCheckBox customizedLombokCheckBox;
    /**
     * Free text for customized lombok annotations; collectOptions copies it even when
     * customizedLombokCheckBox is not ticked.
     */
    public JTextArea customizedLombokTextArea;
    public JButton templateDataButton;
    public JButton installPluginButton;
    public LinkLabel docLinkLabel;
    public JCheckBox jakartaAnnotationCheckBox;
    public JTextField xmlSuffixField;
    /**
     * OGNL expression for the service name; a non-blank value must evaluate to a non-null result
     * against the sample string "Hello", or validateInput rejects it.
     */
    public JTextField serviceOgnlNameField;
    public JButton nameExampleButton;
    public JButton tableCacheButton;
    public JCheckBox fieldFillCheckBox;
    public JCheckBox deleteByPrimaryKeyInCheckBox;
    public JCheckBox updateBatchMultiQueryCheckBox;
    public JCheckBox batchInsertSelectiveDefaultCheckBox;
    /**
     * OGNL expression for the service interface name, checked by validateInput the same way as the
     * service name.
     */
    public JTextField serviceInterfaceOgnlNameField;
    public JButton serviceInterfaceExampleButton;
    public JTextField mapperPrefixField;
    public JTextField xmlPrefixField;
    /**
     * Global list of ignored columns, copied to the GeneratorConfig unparsed; its label text comes
     * from the bundle key for the separator hint.
     */
    public JTextField ignoreColumnsField;
    public JCheckBox mybatisPlusByPrimaryKeyCheckBox;
    public JCheckBox batchInsertOnDuplicateCheckBox;
    public JTextField modelPrefixField;

    public JCheckBox useInsertOrUpdateNameCheckBox;

    public JCheckBox customizedTypeAnnotationCheckBox;
    /**
     * Holds the customized type annotation lines; the example button shows the expected line
     * format, one Java type followed by "=" and an annotation per line.
     */
    public JTextArea customizedTypeAnnotationTextArea;
    public JButton exampleButton;

    /**
     * Returns the list given to the constructor, or the one passed to setMethodNameList later.
     */
    public List<String> getMethodNameList() {
        return methodNameList;
    }

    /**
     * Stores the list and pushes it into the method name panel. Call this only when the panel was
     * built with a table config, since tryCast yields null for the plain JPanel placeholder and
     * the setStoredValues call would then have no target.
     */
    public void setMethodNameList(List<String> methodNameList) {
        this.methodNameList = methodNameList;
        ObjectUtils.tryCast(methodNamePanel, StringListPanel.class).setStoredValues(methodNameList);
    }

    /**
     * Candidate method names handed to StringListPanel when initializeComponents builds the method
     * name tab.
     */
    private List<String> methodNameList;
    /**
     * Table name for the current dialog, or null when no single table is open. It decides which
     * menu the table cache button shows and whether applyProfile can look up a key column.
     */
    private String tableKey;


    /**
     * Project used for module lookup, dialogs, choosers, editors and the profile service.
     */
    private Project project;
    private Boolean generateFlag;
    /**
     * Names of modules with source roots only; chooseModuleName falls back to its first entry, so
     * it must not be empty once applyProfile runs.
     */
    private List<String> moduleNames = Lists.newArrayList();

    /**
     * Module name to source root paths. All lists are merged into one completion list for the Java
     * path fields, and MybatisGeneratorUtils.getModuleConfig reads it per module.
     */
    private Map<String, List<String>> modulePaths = Maps.newHashMap();

    /**
     * Module name to resource root paths. A module with source roots always gets an entry, empty
     * when it has no resource roots, so getModuleConfig finds a list for every selectable module.
     */
    private Map<String, List<String>> moduleResourcePaths = Maps.newHashMap();
    /**
     * Profile the form is filled from and that generateCode writes to; the import button replaces
     * it with the parsed JSON.
     */
    private ProjectProfile projectProfile;
    /**
     * Source for the database name and per-table details; the table cache button and the id type
     * choice both read it.
     */
    private TableInfoSource tableConfigStore;
    /**
     * Saved config for the current table, or null. When it is null or has no Java model name,
     * applyProfile takes the method checkboxes from the project profile instead.
     */
    private TableGenerateConfig tableGenerateConfig;
    /**
     * Database-level profile; collectOptions reads only its ifTestStringNullAndEmpty value.
     */
    private Profile profile;
    /**
     * Snapshot written by checkCommentSelected and returned by getGeneratorOptions; it is null
     * until checkCommentSelected has run once.
     */
    private GeneratorConfig generatorOptions;


    /**
     * History key for the service package combo; each package combo uses its key to share recent
     * values across dialogs.
     */
    public final static String serviceRecentKey = "mybatis_generator_service_recent";
    public final static String serviceInterfaceRecentKey = "mybatis_generator_service_interface_recent";
    /**
     * History key used by both javaMapperPackageField and controllerPackageField, so those two
     * combos draw on one history.
     */
    public final static String javaMapperPackageRecentKey = "java_mapper_package_recent_key";
    public final static String mapperPackageRecentKey = "mapper_package_recent_key";
    public final static String javaModelRecentKey = "mybatisJavaModelRecent";

    /**
     * The parameter named profile becomes projectProfile and the one named database becomes
     * profile. Work runs in a fixed order: scan modules, stop if none qualifies, build the layout,
     * fill it from the profile, then attach button listeners. The listeners near the end capture
     * the database parameter and tableKey directly.
     */
    public MybatisGeneratorConfigPanel(Project myProject, boolean generateFlag, ProjectProfile profile,
        Profile database, TableGenerateConfig tableGenerateConfig, TableInfoSource tableConfigStore,
        List<String> methodNameList, String tableKey) {
        this.project = myProject;
        this.generateFlag = generateFlag;
        this.projectProfile = profile;
        this.profile = database;
        this.tableGenerateConfig = tableGenerateConfig;
        this.tableConfigStore = tableConfigStore;
        this.methodNameList = methodNameList;
        this.tableKey = tableKey;
        // Each module is checked for source roots and resource roots separately; only the source
        // roots decide whether a module becomes selectable.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            List<VirtualFile> files = SourceRootFinder.INSTANCE.getSourceRoots(module);
            // A module with no source root is skipped for the combo and modulePaths, but its
            // resource roots are still recorded below.
            if (!files.isEmpty()) {
                moduleNames.add(module.getName());
                modulePaths.put(module.getName(), Lists.newArrayList());
                // Seeds an empty resource list so a selectable module without resource roots still
                // maps to a list instead of null.
                moduleResourcePaths.put(module.getName(), Lists.newArrayList());
                for (VirtualFile file : files) {
                    modulePaths.get(module.getName()).add(file.getPath());
                }
            }
            // Resource roots replace any list seeded above with a fresh one, so each resource path
            // is added once per module.
            files = SourceRootFinder.INSTANCE.getResourceRoots(module);
            if (!files.isEmpty()) {
                moduleResourcePaths.put(module.getName(), Lists.newArrayList());
                for (VirtualFile file : files) {
                    moduleResourcePaths.get(module.getName()).add(file.getPath());
                }
            }
        }
        // With no selectable module the constructor stops after the error dialog: buildLayout
        // never runs, every control stays null and getRootPanel returns null.
        if (moduleNames.isEmpty()) {
            Messages.showErrorDialog(project, "there is no module in project, please set up at least one module", "NO MODULE FOUND");
            return;
        }
        // Must come before applyProfile, since buildLayout creates the controls that applyProfile
        // sets.
        buildLayout();
        applyProfile(this.projectProfile);
        // Ticking @Data clears @GetterSetter; the matching listener further down does the reverse,
        // so at most one of the two is ticked after a user click.
        lombokDataCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (lombokDataCheckBox.isSelected()) {
                    lombokGetterSetterCheckBox.setSelected(false);
                }
            }
        });

        // Shows one of two menus: the whole table cache when no table is open, or only the current
        // table's entry otherwise.
        tableCacheButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (tableKey == null) {
                    // Messages.showDialog returns the index of the pressed button, so 0 shows the
                    // cache, 1 clears it, and Cancel or closing the dialog matches neither branch.
                    int res = Messages.showDialog(project, "Table cache info", "Table cache info", new String[]{"Show All Table Cache", "Clear Cache", "Cancel"}, 0, null);
                    if (res == 0) {
                        Map<String, TableGenerateConfig> tableGenerateConfigs = ProjectDatasourceService.getProfile(project).getTableGenerateConfigs();
                        // Gson turns the whole map of saved table configs into JSON text, which
                        // AssignResultDialog displays.
                        String json = new Gson().toJson(tableGenerateConfigs);
                        new AssignResultDialog(project, json).show();
                    } else if (res == 1) {
                        Map<String, TableGenerateConfig> tableGenerateConfigs = ProjectDatasourceService.getProfile(project).getTableGenerateConfigs();
                        int userChoice = Messages.showOkCancelDialog(project, "Do you really want to clear table info", "Clear table cache", null);
                        // showOkCancelDialog returns 0 for OK, so any other answer leaves the
                        // cache untouched.
                        if (userChoice == 0) {
                            // Clears the profile service's map in place. The config this panel
                            // already holds is not touched, which is why the message asks for the
                            // generator to be reopened.
                            tableGenerateConfigs.clear();
                            Messages.showMessageDialog(project, "Success, please reopen mybatis generator", "Success", Messages.getInformationIcon());
                        }
                    }
                } else {
                    int res = Messages.showDialog(project, "Table cache info", "Table cache info", new String[]{"Show current table cache", "Clear current table cache", "Cancel"}, 0, null);
                    if (res == 0) {
                        // The key combines tableKey and the database name through buildTableKey,
                        // the same key the clear branch removes. When no entry exists, get returns
                        // null and Gson prints the text null.
                        TableGenerateConfig tableGenerateConfig = ProjectDatasourceService.getProfile(project).getTableGenerateConfigs().get(MybatisGeneratorUtils.buildTableKey(tableKey, tableConfigStore.getDatabaseName()));
                        String json = new Gson().toJson(tableGenerateConfig);
                        new AssignResultDialog(project, json).show();
                    } else if (res == 1) {
                        Map<String, TableGenerateConfig> tableGenerateConfigs = ProjectDatasourceService.getProfile(project).getTableGenerateConfigs();
                        int userChoice = Messages.showOkCancelDialog(project, "Do you really want to clear table info", "Clear table cache", null);
                        if (userChoice == 0) {
                            // Removes only the current table's entry, using the same composed key
                            // as the show branch.
                            tableGenerateConfigs.remove(MybatisGeneratorUtils.buildTableKey(tableKey, tableConfigStore.getDatabaseName()));
                            Messages.showMessageDialog(project, "Success, please reopen mybatis generator", "Success", Messages.getInformationIcon());
                        }
                    }
                }

            }
        });


        // Exports the profile held by the profile service as JSON. It does not run collectOptions,
        // so values still only in the controls are not part of the file.
        exportConfigButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProjectProfile profile = ProjectDatasourceService.getProfile(project);
                String json = new Gson().toJson(profile);
                // The file name joins the selected module name, the suffix from
                // FileNames.timestampSuffix and "Config.json"; for a module named core the name
                // starts with core and ends with Config.json.
                String name = moduleComboBox.getSelectedItem().toString() + FileNames.timestampSuffix() + "Config.json";
                // Guava's createTempDir makes a new empty temporary directory, so each export gets
                // its own folder.
                File dir = Files.createTempDir();
                File file = new File(dir + "/" + name);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    IOUtils.write(json, fileOutputStream, Charsets.UTF_8);
                    fileOutputStream.close();
                    // Opens the folder in the system file manager so the exported file can be
                    // picked up.
                    Desktop.getDesktop().open(dir);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Lets the user pick a JSON file and replace the current profile with it.
        importConfigButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The descriptor's flags allow choosing a file but not folders or jars, and only
                // one file at a time.
                FileChooser.chooseFile(new FileChooserDescriptor(true, false, false, false, false, false), project, null, new Consumer<VirtualFile>() {
                    @Override
                    public void consume(VirtualFile file) {
                        importProfile(file);
                    }

                    public void importProfile(VirtualFile file) {
                        // An empty selection shows an error and leaves the current profile in
                        // place.
                        if (file == null) {
                            Messages.showErrorDialog(project, "Please select a file", "File not selected");
                            return;
                        }
                        try {
                            String json = IOUtils.toString(file.getInputStream(), Charsets.UTF_8);
                            // Order matters: the parsed profile replaces the panel field, is
                            // stored in the service state so later reads from
                            // ProjectDatasourceService see it, and only then refills the controls
                            // through applyProfile.
                            ProjectProfile profile = new Gson().fromJson(json, ProjectProfile.class);
                            projectProfile = profile;
                            ProjectDatasourceService.getInstance(project).getState().setProjectProfile(projectProfile);
                            applyProfile(profile);
                            Messages.showInfoMessage(project, "Success", "Success");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Writes the current form into the profile through generateCode. validateInput is not run
        // first, so blank paths are saved as they are.
        saveConfigButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generateCode();
                Messages.showInfoMessage(project, "Success", "Success");
            }
        });


        lombokGetterSetterCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (lombokGetterSetterCheckBox.isSelected()) {
                    lombokDataCheckBox.setSelected(false);
                }
            }
        });
        // The template string is read with isEmpty, so the profile must supply a non-null value.
        // An empty template is replaced by the bundled templates/myController.vm resource and
        // stored back into the profile.
        String controllerTemplateString = projectProfile.getControllerTemplateString();
        if (controllerTemplateString.isEmpty()) {
            try {
                InputStream inputStream = MybatisGeneratorConfigPanel.class.getClassLoader().getResourceAsStream("templates/myController.vm");
                controllerTemplateString = IOUtils.toString(inputStream, Charsets.UTF_8);
                // Storing the loaded text means later reads, including the edit template button,
                // see the bundled default.
                projectProfile.setControllerTemplateString(controllerTemplateString);
                inputStream.close();
            } catch (IOException e) {
                // If the resource cannot be read, the error is printed and the template stays
                // empty.
                e.printStackTrace();
            }
        }
        // Shows sample text for the customized type annotation area: each line maps a fully
        // qualified Java type to an annotation, and one line uses the key any.
        exampleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new AssignResultDialog(project, "java.util.Date=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd HH:mm:ss\")\n" +
                    "java.time.LocalDateTime=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd HH:mm:ss\")\n" +
                    "java.time.LocalDate=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd\")\n" +
                    "java.math.BigDecimal=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)\n" +
                    "java.lang.Long=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)\n" +
                    "any=@com.alibaba.excel.annotation.ExcelProperty(value = \"$remark\")").show();
            }
        });
        // Removes carriage returns so the template uses bare line feeds; for example "a\r\nb"
        // becomes "a\nb". This runs whether the template came from the profile or from the bundled
        // resource.
        projectProfile.setControllerTemplateString(controllerTemplateString.replace("\r", ""));
        editTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the profile from ProjectDatasourceService at click time, so a profile imported after
                // construction is used here.
                ProjectProfile projectProfile = ProjectDatasourceService.getProfile(project);
                // Builds a fresh GeneratorConfig from the controls so the dialog sees unsaved
                // edits, alongside the table store, table key and database profile captured by the
                // constructor.
                String controllerTemplateString = projectProfile.getControllerTemplateString();
                GeneratorConfig generatorConfig = new GeneratorConfig();
                collectOptions(generatorConfig);
                new ControllerTemplateDialog(controllerTemplateString, generatorConfig, tableConfigStore, tableKey, project, database, projectProfile).showAndGet();
            }
        });
        templateDataButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Collects a fresh snapshot of the form so the generated template data reflects
                // the current controls, not only the saved profile.
                GeneratorConfig generatorConfig = new GeneratorConfig();
                collectOptions(generatorConfig);
                // ConfigTemplateBuilder turns the options, database profile and project profile
                // into one text block.
                String data = ConfigTemplateBuilder.INSTANCE.buildTemplateConfig(generatorConfig, project, database, projectProfile);
                Messages.showTextAreaDialog(new JTextField(data), "Project Template Data(copy to mybatisCodehelper.vm file)", "Template Data");
                // Puts the same text on the clipboard through CopyPasteManager.
                CopyPasteManager.getInstance().setContents(new StringSelection(data));
            }
        });
        // Asks the IDE to install and enable the plugin with the listed id; the completion
        // callback passed in does nothing.
        installPluginButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PluginsAdvertiser.installAndEnablePlugins(Sets.newHashSet("com.example.easycode.mybatiscodehelper"), new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });

        // Opens the documentation page in the default browser; the link data argument given when
        // the listener is set is null.
        docLinkLabel.setListener(new LinkListener<Object>() {
            @Override
            public void linkSelected(LinkLabel aSource, Object aLinkData) {
                BrowserUtil.browse("https://codehelper-docs.example/doc/#/generateByTemplate");
            }
        }, null);
        nameExampleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Loads ognlExample.txt through EditorConfigurer's class loader.
                InputStream inputStream = EditorConfigurer.class.getClassLoader().getResourceAsStream("ognlExample.txt");
                String text = null;
                try {
                    // The text has its carriage returns removed and is shown in a read-only editor
                    // whose highlighter follows the dummy .txt file name. Read failures are
                    // rethrown unchecked.
                    text = IOUtils.toString(inputStream, Charsets.UTF_8);
                    inputStream.close();
                    showTextDialog(text.replace("\r", ""), project, "xx.txt", "Ognl example");
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        serviceInterfaceExampleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows the same ognlExample.txt as the service name button, because both name
                // fields take OGNL expressions.
                InputStream inputStream = EditorConfigurer.class.getClassLoader().getResourceAsStream("ognlExample.txt");
                String text = null;
                try {
                    text = IOUtils.toString(inputStream, Charsets.UTF_8);
                    inputStream.close();
                    showTextDialog(text.replace("\r", ""), project, "xx.txt", "Ognl example");
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Collects the controls into a new GeneratorConfig and hands it, with the project profile and
     * table config, to MybatisGeneratorConfigurer.fillProfile.
     */
    public void generateCode() {
        GeneratorConfig generatorConfig = new GeneratorConfig();
        collectOptions(generatorConfig);
        TableGenerateConfig tableGenerateConfig = this.tableGenerateConfig;
        if (this.tableGenerateConfig == null) {
            // Without a table config a new empty one is passed, so fillProfile does not receive
            // null; the new object is not kept on the panel, so later calls start from an empty
            // one again.
            tableGenerateConfig = new TableGenerateConfig();
        }
        MybatisGeneratorConfigurer.INSTANCE.fillProfile(generatorConfig, projectProfile, tableGenerateConfig);
    }

    /**
     * Copies profile values into the controls. The constructor calls it after buildLayout and the
     * import button calls it again. Method checkboxes and id type come from the table config when
     * one with a Java model name exists; module, package and path values go through
     * chooseModuleName and getModuleConfig.
     */
    private void applyProfile(ProjectProfile profile) {
        addSchemaNameCheckBox.setSelected(profile.getAddSchemaName());
        jakartaAnnotationCheckBox.setSelected(profile.getUseJakataAnnotation());
        generateServiceCheckBox.setSelected(profile.getGenerateService());
        generateServiceInterfaceCheckBox.setSelected(profile.getGenerateServiceInterface());
        serviceOgnlNameField.setText(profile.getServiceOgnlName());
        serviceInterfaceOgnlNameField.setText(profile.getServiceInterfaceOgnlName());
        noJdbcTypeCheckBox.setSelected(profile.getNoJdbcType());

        // Service package and path fields are enabled only while service generation is on; the
        // listeners below keep this in step with later clicks.
        javaServicePackageField.setEnabled(profile.getGenerateService());
        javaServicePathField.setEnabled(profile.getGenerateService());

        javaServiceInterfacePackageField.setEnabled(profile.getGenerateServiceInterface());
        javaServiceInterfacePathField.setEnabled(profile.getGenerateServiceInterface());

        generateServiceCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javaServicePackageField.setEnabled(generateServiceCheckBox.isSelected());
                javaServicePathField.setEnabled(generateServiceCheckBox.isSelected());
            }
        });
        generateServiceInterfaceCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                javaServiceInterfacePackageField.setEnabled(generateServiceInterfaceCheckBox.isSelected());
                javaServiceInterfacePathField.setEnabled(generateServiceInterfaceCheckBox.isSelected());
            }
        });
        // Fixes the preferred text width of the service path field.
        javaServicePathField.setTextFieldPreferredWidth(70);
        genCommentCheckBox.setSelected(profile.getGenComment());
        lombokDataCheckBox.setSelected(profile.getLombokDataAnnotation());
        customizedLombokCheckBox.setSelected(profile.getCustomizedLombokAnnotation());
        customizedLombokTextArea.setText(profile.getCustomizedLombokValue());

        lombokGetterSetterCheckBox.setSelected(profile.getLombokGetterSetterAnnotation());
        lombokBuilderCheckBox.setSelected(profile.getLombokBuilderAnnotation());
        lombokAllArgsCheckBox.setSelected(profile.getLombokAllArgConstructor());
        lombokNoArgsCheckBox.setSelected(profile.getLombokNoArgsConstructor());
        swaggerCheckBox.setSelected(profile.getUseSwagger());
        // Only turns the box on; a false value leaves the current state, which after buildLayout
        // is unchecked. The example, toString, equals/hashCode and trim checks below follow the
        // same rule.
        if (profile.getMapperAnnotaion()) {
            mapperAnnotationCheckBox.setSelected(true);
        }
        openApiCheckBox.setSelected(profile.getUseOpenApi());
        if (profile.getUseExample()) {
            exampleQueryCheckBox.setSelected(true);
        }
        useTkMapperCheckBox.setSelected(profile.getUseCommonMapper());
        mybatisPlus3CheckBox.setSelected(profile.getUserMybatisPlus());
        mybatisPlus2CheckBox.setSelected(profile.getUseMybatisPlus2());
        staticColumnFieldsCheckBox.setSelected(profile.getMybatisPlusStaticField());
        generateUpdateSelectiveCheckBox.setSelected(profile.getMybatisplusGenerateUpdateSelective());
        mybatisPlusByPrimaryKeyCheckBox.setSelected(profile.getMybatisPlusGenerateByPrimaryKey());

        // Ticking tk mapper clears MyBatis-Plus 3, and the base class field follows the tk mapper
        // state on each click.
        useTkMapperCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (useTkMapperCheckBox.isSelected()) {
                    mybatisPlus3CheckBox.setSelected(false);
                }
                commonMapperBaseField.setEnabled(useTkMapperCheckBox.isSelected());

            }
        });
        // MyBatis-Plus 3 excludes both tk mapper and MyBatis-Plus 2 when ticked.
        mybatisPlus3CheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (mybatisPlus3CheckBox.isSelected()) {
                    useTkMapperCheckBox.setSelected(false);
                    mybatisPlus2CheckBox.setSelected(false);
                }
            }
        });
        // MyBatis-Plus 2 excludes tk mapper and MyBatis-Plus 3 when ticked.
        mybatisPlus2CheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (mybatisPlus2CheckBox.isSelected()) {
                    useTkMapperCheckBox.setSelected(false);
                    mybatisPlus3CheckBox.setSelected(false);
                }
            }
        });
        fieldFillCheckBox.setSelected(profile.getFieldFill());
        if (profile.getModelAddToString()) {
            toStringCheckBox.setSelected(true);
        }
        if (profile.getModelAddEqualHashCode()) {
            equalHashCodeCheckBox.setSelected(true);
        }
        if (profile.getJavaModelTrimString()) {
            trimStringCheckBox.setSelected(true);
        }
        serializableCheckBox.setSelected(profile.getAddSerializeUid());

        // Sets the base class field's enabled state once from the loaded tk mapper value; later
        // changes come from the tk mapper listener.
        commonMapperBaseField.setEnabled(useTkMapperCheckBox.isSelected());
        p3cCommentCheckBox.setSelected(profile.getP3CComment());
        checkBlobColumnCheckBox.setSelected(profile.getCheckBlobColumn());
        javaxValidationCheckBox.setSelected(profile.getJavaxValidation());
        removeIsPrefixCheckBox.setSelected(profile.getRemoveIsPrefix());
        regexField.setText(profile.getRegexString());
        replacementField.setText(profile.getReplacement());
        mapperSuffixField.setText(profile.getMybatisGeneratorMapperSuffix());
        mapperPrefixField.setText(profile.getMybatisMapperPrefix());
        modelPrefixField.setText(profile.getMybatisModelPrefix());
        xmlPrefixField.setText(profile.getMybatisXmlPrefix());
        ignoreColumnsField.setText(profile.getGlobalIgnoreColumns());
        xmlSuffixField.setText(profile.getMybatisXmlSuffix());
        useInsertOrUpdateNameCheckBox.setSelected(profile.getUseInsertOrUpdateAsMethodNameWhenMybatisPlus3());

        // A missing table config, or one without a Java model name, means the table has no saved
        // settings, so the project profile's method defaults apply.
        if (tableGenerateConfig == null || tableGenerateConfig.getJavaModelName() == null) {
            insertCheckBox.setSelected(profile.getInsertMethodEnabled());
            insertSelectiveCheckBox.setSelected(profile.getInsertSelectiveMethodEnabled());

            selectByPrimaryKeyCheckBox.setSelected(profile.getSelectByPrimaryKeyEnabled());

            deleteByPrimaryKeyCheckBox.setSelected(profile.getDeleteByPrimayKeyEnabled());

            updateByPrimaryKeyCheckBox.setSelected(profile.getUpdateByPrimaykeyEnabled());
            updateByPrimaryKeySelectiveCheckBox.setSelected(profile.getUpdateByPrimaryKeySelectiveEnabled());

            updateBatchCheckBox.setSelected(profile.getUpdateBatch());
            updateBatchSelectiveCheckBox.setSelected(profile.getUpdateBatchSelective());
            batchInsertCheckBox.setSelected(profile.getBatchInsert());
            batchInsertOnDuplicateCheckBox.setSelected(profile.getBatchInsertOnDuplicate());
            deleteByPrimaryKeyInCheckBox.setSelected(profile.getDeleteByPrimaryKeyIn());
            updateBatchMultiQueryCheckBox.setSelected(profile.getUpdateBatchUseMultiQuery());
            batchInsertSelectiveDefaultCheckBox.setSelected(profile.getBatchInsertSelectiveUseDefaultForNull());
            insertOnDuplicateKeyCheckBox.setSelected(profile.getInsertOnDuplicateKey());
            // The id type is AUTO when the open table reports a key column, otherwise the profile
            // value. For example, with tableKey set and a table that has a key column, AUTO is
            // chosen whatever the profile says.
            boolean selectedAuto = false;
            if (tableKey != null) {
                TableDetails tableConfig = tableConfigStore.getTableInfo(tableKey);
                if (tableConfig != null && tableConfig.getKeyColumn() != null) {
                    idTypeComboBox.setSelectedItem("AUTO");
                    selectedAuto = true;
                }
            }
            if (!selectedAuto) {
                // JComboBox.setSelectedItem on this non-editable combo ignores a value that is not
                // one of the eight model entries, so an unknown stored id type leaves the current
                // selection.
                idTypeComboBox.setSelectedItem(profile.getMybatisPlusIdType());
            }
        } else {
            // The table's own saved method choices win over the project profile when the table was
            // configured before.
            insertCheckBox.setSelected(tableGenerateConfig.getInsertMethodEnabled());
            insertSelectiveCheckBox.setSelected(tableGenerateConfig.getInsertSelectiveMethodEnabled());
            selectByPrimaryKeyCheckBox.setSelected(tableGenerateConfig.getSelectByPrimaryKeyEnabled());

            deleteByPrimaryKeyCheckBox.setSelected(tableGenerateConfig.getDeleteByPrimayKeyEnabled());

            updateByPrimaryKeyCheckBox.setSelected(tableGenerateConfig.getUpdateByPrimaykeyEnabled());
            updateByPrimaryKeySelectiveCheckBox.setSelected(tableGenerateConfig.getUpdateByPrimaryKeySelectiveEnabled());

            updateBatchCheckBox.setSelected(tableGenerateConfig.getUpdateBatch());
            updateBatchSelectiveCheckBox.setSelected(tableGenerateConfig.getUpdateBatchSelective());

            batchInsertCheckBox.setSelected(tableGenerateConfig.getBatchInsert());
            batchInsertOnDuplicateCheckBox.setSelected(tableGenerateConfig.getBatchInsertOnDuplicate());
            deleteByPrimaryKeyInCheckBox.setSelected(tableGenerateConfig.getDeleteByPrimaryKeyIn());
            updateBatchMultiQueryCheckBox.setSelected(tableGenerateConfig.getUpdateBatchuseMultiQuery());
            batchInsertSelectiveDefaultCheckBox.setSelected(tableGenerateConfig.getBatchInsertSelectiveUseDefaultForNull());
            insertOnDuplicateKeyCheckBox.setSelected(tableGenerateConfig.getInsertOnDuplicateKey());
            // A table config without a saved id type gets the same key column check and profile
            // fallback as the branch above.
            if (tableGenerateConfig.getMybatisplusIdType() == null) {
                boolean selectedAuto = false;
                if (tableKey != null) {
                    TableDetails tableConfig = tableConfigStore.getTableInfo(tableKey);
                    if (tableConfig != null && tableConfig.getKeyColumn() != null) {
                        idTypeComboBox.setSelectedItem("AUTO");
                        selectedAuto = true;
                    }
                }
                if (!selectedAuto) {
                    idTypeComboBox.setSelectedItem(profile.getMybatisPlusIdType());
                }
            } else {
                // A saved id type for the table is used as is, without looking at the key column.
                idTypeComboBox.setSelectedItem(tableGenerateConfig.getMybatisplusIdType());
            }
        }


        // Controller settings always come from the project profile, never from the table config.
        generateControllerCheckBox.setSelected(profile.getGenerateController());
        controllerFolderField.setText(profile.getControllerFolderPath());
        // Picks the module to show, then loads that module's packages and paths. Selecting the
        // item in the combo also fires the module listener set in initializeComponents.
        String module = chooseModuleName(profile, tableGenerateConfig, moduleNames);
        moduleComboBox.setSelectedItem(module);
        UserPackageAndPathInfoByModule userPackageAndPathInfo = MybatisGeneratorUtils.getModuleConfig(module, profile, modulePaths, moduleResourcePaths);
        // addComboItem turns a null package into an empty entry and selects it, so the combo text
        // is never null.
        addComboItem(javaModelPackageField, userPackageAndPathInfo.getJavaModelPacakge());
        addComboItem(javaMapperPackageField, userPackageAndPathInfo.getJavaMapperPackage());
        addComboItem(xmlPackageField, userPackageAndPathInfo.getXmlPackage());
        addComboItem(javaServicePackageField, userPackageAndPathInfo.getJavaServicePackage());
        addComboItem(javaServiceInterfacePackageField, userPackageAndPathInfo.getJavaServiceInterfacePackage());
        // The controller package is read from the profile directly, not from the per-module info.
        addComboItem(controllerPackageField, profile.getJavaControllerPackage());
        // Path fields get an empty string for missing values through nullToEmpty.
        javaModelPathField.setText(nullToEmpty(userPackageAndPathInfo.getJavaModelPath()));
        javaServicePathField.setText(nullToEmpty(userPackageAndPathInfo.getJavaServicePath()));
        javaServiceInterfacePathField.setText(nullToEmpty(userPackageAndPathInfo.getJavaServiceInterfacePath()));
        xmlPathField.setText(nullToEmpty(userPackageAndPathInfo.getXmlPath()));
        commonMapperBaseField.setText(profile.getCommonMapperBaseClass());
        // A super class is appended and selected only when the profile has one, so a null value
        // leaves the combo as it is.
        if (profile.getModelSuperClass() != null) {
            modelSuperClassField.appendItem(profile.getModelSuperClass());
            ((EditorComboBox) modelSuperClassField.getChildComponent()).setSelectedItem(profile.getModelSuperClass());
        }
        if (profile.getMapperSuperClass() != null) {
            mapperSuperClassField.appendItem(profile.getMapperSuperClass());
            ((EditorComboBox) mapperSuperClassField.getChildComponent()).setSelectedItem(profile.getMapperSuperClass());
        }
        customizedTypeAnnotationCheckBox.setSelected(profile.getUseCustomizedTypeAnnotation());
        customizedTypeAnnotationTextArea.setText(profile.getCustomizedTypeAnnotationValue());
    }

    /**
     * Appends the value to the combo's list and selects it; null becomes the empty string in both
     * steps.
     */
    public static void addComboItem(ReferenceEditorComboWithBrowseButton combo, String src) {
        ((EditorComboBox) combo.getChildComponent()).addItem(nullToEmpty(src));
        ((EditorComboBox) combo.getChildComponent()).setSelectedItem(nullToEmpty(src));
    }

    /**
     * Maps null to the empty string and returns any other value unchanged; for example null gives
     * "" and "a" gives "a".
     */
    public static String nullToEmpty(String src) {
        if (src == null) {
            return "";
        }
        return src;
    }

    /**
     * Creates the controls that need project or module data, such as path fields with completion,
     * package combos and super class combos. buildLayout calls it before adding them to panels;
     * the rest of the controls are created in buildLayout itself.
     */
    private void initializeComponents() {

        // Only logs to standard output; building continues either way.
        if (projectProfile == null) {
            System.out.println("myProject profile is null");
        }
        this.moduleComboBox = new ComboBox();
        this.moduleComboBox.setSwingPopup(false);
        // Adds the module names in the order they were collected, so the first selectable module
        // is the first item.
        for (String moduleName : moduleNames) {
            this.moduleComboBox.addItem(moduleName);
        }
        // Each package combo starts empty and keeps a recent history under its key.
        javaModelPackageField = new PackageNameReferenceEditorCombo("",
            project, javaModelRecentKey, "choose java model package for generate mybatis model");
        javaMapperPackageField = new PackageNameReferenceEditorCombo("",
            project, javaMapperPackageRecentKey, "choose java mapper package");
        xmlPackageField = new XmlPackageReferenceEditorCombo("",
            project, mapperPackageRecentKey, "choose mapper xml package");
        javaServicePackageField = new PackageNameReferenceEditorCombo("",
            project, serviceRecentKey, "choose java service package");
        javaServiceInterfacePackageField = new PackageNameReferenceEditorCombo("", project, serviceInterfaceRecentKey, "choose java service interface package");
        controllerPackageField = new PackageNameReferenceEditorCombo("", project, javaMapperPackageRecentKey, "choose java mapper package");
        javaModelPathField = new FilePathField(project);
        // Merges the source roots of every module into one completion list, so a path field can
        // suggest roots from modules other than the selected one; HashMap iteration order decides
        // the list order.
        ArrayList<String> candidates = Lists.newArrayList();
        modulePaths.forEach(new BiConsumer<String, List<String>>() {
            @Override
            public void accept(String s, List<String> strings) {
                candidates.addAll(strings);
            }
        });
        javaModelPathField.setCompletionVariants(candidates);
        javaMapperPathField = new FilePathField(project);
        javaMapperPathField.setCompletionVariants(candidates);
        javaServicePathField = new FilePathField(project);
        javaServicePathField.setCompletionVariants(candidates);
        javaServiceInterfacePathField = new FilePathField(project);
        javaServiceInterfacePathField.setCompletionVariants(candidates);
        // Resource roots get their own list, used only by the XML path field.
        ArrayList<String> resourceCandidates = Lists.newArrayList();
        moduleResourcePaths.forEach(new BiConsumer<String, List<String>>() {
            @Override
            public void accept(String s, List<String> strings) {
                resourceCandidates.addAll(strings);
            }
        });
        xmlPathField = new FilePathField(project);
        xmlPathField.setCompletionVariants(resourceCandidates);
        // One single-folder descriptor, rooted at the guessed project directory, is shared by all
        // browse buttons; showing file system roots and ignored files widens what can be picked.
        FileChooserDescriptor singleFolderDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        singleFolderDescriptor.setShowFileSystemRoots(true);
        singleFolderDescriptor.setTitle("Choose a folder...");
        singleFolderDescriptor.setDescription("choose the path to store file");
        singleFolderDescriptor.setHideIgnored(false);
        singleFolderDescriptor.setRoots(new VirtualFile[]{ProjectUtil.guessProjectDir(project)});
        javaModelPathField.setSize(300, 20);
        // TextFieldPathAccessor writes chosen folders with forward slashes, so paths look alike on
        // every system.
        javaModelPathField.addBrowseFolderListener("choose src folder for java model", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());
        javaMapperPathField.addBrowseFolderListener("choose src folder for mapper", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());
        xmlPathField.addBrowseFolderListener("choose src folder for xml resource", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());
        javaServicePathField.addBrowseFolderListener("choose src folder for service", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());
        javaServiceInterfacePathField.addBrowseFolderListener("choose src folder for service interface", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());

        // On a module change, reloads packages and paths from projectProfile for that module.
        // Model, mapper and XML fields are overwritten unconditionally, while service and service
        // interface fields change only when the module info has a value, keeping earlier text
        // otherwise.
        moduleComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the projectProfile field at event time, so a profile imported later is
                // used here.
                UserPackageAndPathInfoByModule userPackageAndPathInfo = MybatisGeneratorUtils.getModuleConfig((String) moduleComboBox.getSelectedItem(), projectProfile, modulePaths, moduleResourcePaths);
                javaModelPackageField.setText(userPackageAndPathInfo.getJavaModelPacakge());
                javaMapperPackageField.setText(userPackageAndPathInfo.getJavaMapperPackage());
                xmlPackageField.setText(userPackageAndPathInfo.getXmlPackage());
                javaModelPathField.setText(userPackageAndPathInfo.getJavaModelPath());
                javaMapperPathField.setText(userPackageAndPathInfo.getJavaMapperPath());
                xmlPathField.setText(userPackageAndPathInfo.getXmlPath());

                if (userPackageAndPathInfo.getJavaServicePackage() != null) {
                    javaServicePackageField.setText(userPackageAndPathInfo.getJavaServicePackage());
                }
                if (userPackageAndPathInfo.getJavaServicePath() != null) {
                    javaServicePathField.setText(userPackageAndPathInfo.getJavaServicePath());
                }
                if (userPackageAndPathInfo.getJavaServiceInterfacePackage() != null) {
                    javaServiceInterfacePackageField.setText(userPackageAndPathInfo.getJavaServiceInterfacePackage());
                }
                if (userPackageAndPathInfo.getJavaServiceInterfacePath() != null) {
                    javaServiceInterfacePathField.setText(userPackageAndPathInfo.getJavaServiceInterfacePath());
                }
            }
        });

        // Suggestions for the tk mapper base field; some entries list two interfaces separated by
        // a comma.
        List<String> preferenceList = Lists.newArrayList();
        preferenceList.add("tk.mybatis.mapper.common.Mapper");
        preferenceList.add("tk.mybatis.mapper.common.BaseMapper");
        preferenceList.add("tk.mybatis.mapper.common.Mapper,tk.mybatis.mapper.common.MySqlMapper");
        preferenceList.add("tk.mybatis.mapper.common.BaseMapper,tk.mybatis.mapper.common.MySqlMapper");

        commonMapperBaseField = TextFieldWithAutoCompletion.create(project, preferenceList, true, null);
        // The boolean given to SuperClassChooserAction decides which combo receives the chosen
        // class. Each combo keeps its own recent history key.
        modelSuperClassField = new ReferenceEditorComboWithBrowseButton(new SuperClassChooserAction(true), (String) null, project, true,
                JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, "mybatis_model_super_recent_key");
        mapperSuperClassField = new ReferenceEditorComboWithBrowseButton(new SuperClassChooserAction(false), (String) null, project, true,
                JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, "mybatis_mapper_super_recent_key");
        // With a table config, the method name panel shows the candidate names with the table's
        // saved selection; otherwise a disabled empty panel stands in its place.
        if (tableGenerateConfig != null) {
            List<String> selectedData = tableGenerateConfig.getMethodNameList();
            this.methodNamePanel = new StringListPanel(MessageBundle.message("method.name.for.generate.sql"), project, methodNameList, selectedData);
        }else {
            this.methodNamePanel = new JPanel();
            this.methodNamePanel.setEnabled(false);
        }
        // The controller folder shares the chooser descriptor and source root completion with the
        // Java path fields.
        controllerFolderField = new FilePathField(project);
        controllerFolderField.addBrowseFolderListener("choose controller file path", "choose some", project, singleFolderDescriptor, new TextFieldPathAccessor());
        controllerFolderField.setCompletionVariants(candidates);
    }

    /**
     * Chooses the module in priority order: the table's saved module while it still exists, then
     * the last chosen module while it still exists, then the first in the list. For example, with
     * modules [core, web], a table module that no longer exists and a last choice of web, it
     * returns web. The list must not be empty, because the final fallback reads index 0.
     */
    public static String chooseModuleName(ProjectProfile profile, TableGenerateConfig tableGenerateConfig, List<String> moduleNames) {
        if (tableGenerateConfig != null && tableGenerateConfig.getModuleName() != null) {
            for (String moduleName : moduleNames) {
                if (moduleName.equals(tableGenerateConfig.getModuleName())) {
                    return tableGenerateConfig.getModuleName();
                }
            }
        }

        String lastDatabaseCrudChooseModuleName = profile.getLastDatabaseCrudChooseModuleName();
        if (lastDatabaseCrudChooseModuleName != null) {
            for (String moduleName : moduleNames) {
                if (moduleName.equals(lastDatabaseCrudChooseModuleName)) {
                    return lastDatabaseCrudChooseModuleName;
                }
            }
        }
        return moduleNames.get(0);
    }

    /**
     * Returns null when the constructor stopped early because no module had source roots.
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Checks run in a fixed order and the first failure is returned, so a blank model path is
     * reported before any later problem. Blank means empty or whitespace only, per
     * StringUtils.isBlank. Null means the form is valid.
     */
    @Nullable
    public ValidationInfo validateInput() {
        if (StringUtils.isBlank(javaModelPathField.getText()) || StringUtils.isBlank(javaModelPackageField.getText())) {
            return new ValidationInfo("java model src folder and package should not be empty", javaModelPathField);
        }
        if (StringUtils.isBlank(javaMapperPathField.getText()) || StringUtils.isBlank(javaMapperPackageField.getText())) {
            return new ValidationInfo("java mapper src folder and package should not be empty", javaMapperPathField);
        }
        if (StringUtils.isBlank(xmlPathField.getText()) || StringUtils.isBlank(xmlPackageField.getText())) {
            return new ValidationInfo("xml resource folder and package should not be empty", xmlPathField);
        }
        // Service and service interface fields are required only while their generation box is
        // ticked.
        if (generateServiceCheckBox.isSelected() && (StringUtils.isBlank(javaServicePackageField.getText()) || StringUtils.isBlank(javaServicePathField.getText()))) {
            return new ValidationInfo("java service src folder and package should not be empty");
        }
        if (generateServiceInterfaceCheckBox.isSelected() && (StringUtils.isBlank(javaServiceInterfacePackageField.getText()) || StringUtils.isBlank(javaServiceInterfacePathField.getText()))) {
            return new ValidationInfo("java service interface src folder and package should not be empty");
        }
        // Example queries and tk mapper cannot both be ticked.
        if (exampleQueryCheckBox.isSelected() && useTkMapperCheckBox.isSelected()) {
            return new ValidationInfo("tk mapper和example query has confilct, please choose one", exampleQueryCheckBox);
        }
        // Trimming strings cannot be combined with either lombok accessor option.
        if ((lombokDataCheckBox.isSelected() || lombokGetterSetterCheckBox.isSelected())
                && trimStringCheckBox.isSelected()) {
            return new ValidationInfo("lombok data or getter setter has conflict with trimString", trimStringCheckBox);
        }

        // The controller folder check uses isEmpty, so only a zero-length text fails here.
        if (generateControllerCheckBox.isSelected() && controllerFolderField.getText().isEmpty()) {
            return new ValidationInfo("controller folder should not be empty");
        }
        // A blank expression is skipped, leaving the default name. Otherwise it is evaluated
        // against the sample string "Hello", and both a null result and any exception count as
        // invalid.
        String serviceOgnlExpress = serviceOgnlNameField.getText();
        if (StringUtils.isNotBlank(serviceOgnlExpress)) {
            try {
                Object result = OgnlExpressionChecker.evaluateString("Hello", serviceOgnlExpress);
                if (result == null) {
                    return new ValidationInfo("service ognl name is not correct, please see example");
                }
            } catch (Exception x) {
                return new ValidationInfo("service ognl name is not correct, please see example");
            }
        }
        String serviceInterfaceOgnlExpress = serviceInterfaceOgnlNameField.getText();
        if (StringUtils.isNotBlank(serviceInterfaceOgnlExpress)) {
            try {
                Object result = OgnlExpressionChecker.evaluateString("Hello", serviceInterfaceOgnlExpress);
                if (result == null) {
                    return new ValidationInfo("service interface ognl name is not correct, please see example");
                }
            } catch (Exception x) {
                return new ValidationInfo("service interface ognl name is not correct, please see example");
            }
        }
        return null;
    }

    /**
     * Collects the form into generatorOptions before asking, so getGeneratorOptions returns that
     * snapshot even when the user cancels. Returns true when comments are on or when the user
     * confirms with OK.
     */
    public boolean checkCommentSelected() {
        generatorOptions = new GeneratorConfig();
        collectOptions(generatorOptions);
        if (!genCommentCheckBox.isSelected()) {
            // showOkCancelDialog returns 0 for OK, and only that answer lets generation go on
            // without comments.
            int res = Messages.showOkCancelDialog(project, "生成注释没有选中，以后数据库添加字段后 重新生成的话 xml不能合并 请确认", "gen comment not selected", null);
            if (res == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Copies the controls into the given config; callers pass a new GeneratorConfig each time.
     * Blank service packages and paths and blank super classes are not set, so the config keeps
     * whatever default it holds for them.
     */
    private void collectOptions(GeneratorConfig generatorOptions) {
        generatorOptions.setJavaModelPackage(javaModelPackageField.getText());
        generatorOptions.setJavaModelPath(javaModelPathField.getText());
        generatorOptions.setControllerPackage(controllerPackageField.getText());
        generatorOptions.setTrimString(trimStringCheckBox.isSelected());
        generatorOptions.setXmlPackage(xmlPackageField.getText());
        generatorOptions.setXmlPath(xmlPathField.getText());
        generatorOptions.setJavaMapperPackage(javaMapperPackageField.getText());
        generatorOptions.setJavaMapperPath(javaMapperPathField.getText());
        generatorOptions.setAddSchemaName(addSchemaNameCheckBox.isSelected());
        generatorOptions.setUseJakartaAnnotation(jakartaAnnotationCheckBox.isSelected());
        generatorOptions.setUseExample(exampleQueryCheckBox.isSelected());
        generatorOptions.setGenComment(genCommentCheckBox.isSelected());
        generatorOptions.setUseSwagger(swaggerCheckBox.isSelected());
        generatorOptions.setGlobalIgnoreColumns(ignoreColumnsField.getText());
        generatorOptions.setUseOpenApi(openApiCheckBox.isSelected());
        generatorOptions.setServiceOgnlName(serviceOgnlNameField.getText());
        generatorOptions.setServiceInterfaceOgnlName(serviceInterfaceOgnlNameField.getText());
        generatorOptions.setLombokDataAnnotation(lombokDataCheckBox.isSelected());
        generatorOptions.setCustomizedLombokAnnotation(customizedLombokCheckBox.isSelected());
        generatorOptions.setCustomizedLombokValue(customizedLombokTextArea.getText());

        generatorOptions.setLombokGetterSetterAnnotation(lombokGetterSetterCheckBox.isSelected());
        generatorOptions.setLombokBuilderAnnotation(lombokBuilderCheckBox.isSelected());
        generatorOptions.setLombokAllArgConstructor(lombokAllArgsCheckBox.isSelected());
        generatorOptions.setLombokNoArgsConstructor(lombokNoArgsCheckBox.isSelected());
        generatorOptions.setModelAddToString(toStringCheckBox.isSelected());
        generatorOptions.setModelAddEqualHashCode(equalHashCodeCheckBox.isSelected());
        generatorOptions.setAddSerializeUid(serializableCheckBox.isSelected());
        generatorOptions.setUpdateBatch(updateBatchCheckBox.isSelected());
        generatorOptions.setUpdateBatchSelective(updateBatchSelectiveCheckBox.isSelected());
        generatorOptions.setBatchInsert(batchInsertCheckBox.isSelected());
        generatorOptions.setBatchInsertOnDuplicate(batchInsertOnDuplicateCheckBox.isSelected());
        generatorOptions.setDeleteByPrimaryKeyIn(deleteByPrimaryKeyInCheckBox.isSelected());
        generatorOptions.setUpdateBatchUseMultiQuery(updateBatchMultiQueryCheckBox.isSelected());
        generatorOptions.setBatchInsertSelectiveUseDefaultForNull(batchInsertSelectiveDefaultCheckBox.isSelected());
        generatorOptions.setInsertOnDuplicateKey(insertOnDuplicateKeyCheckBox.isSelected());
        generatorOptions.setGenerateService(generateServiceCheckBox.isSelected());
        generatorOptions.setGenerateServiceInterface(generateServiceInterfaceCheckBox.isSelected());
        generatorOptions.setMybatisGeneratorMapperSuffix(mapperSuffixField.getText());
        generatorOptions.setMybatisXmlSuffix(xmlSuffixField.getText());
        generatorOptions.setMybatisMapperPrefix(mapperPrefixField.getText());
        generatorOptions.setMybatisModelPrefix(modelPrefixField.getText());
        generatorOptions.setUseInsertOrUpdateNameWhenMybatisPlus3(useInsertOrUpdateNameCheckBox.isSelected());

        generatorOptions.setMybatisXmlPrefix(xmlPrefixField.getText());
        if (StringUtils.isNotBlank(javaServicePackageField.getText())) {
            generatorOptions.setJavaServicePackage(javaServicePackageField.getText());
        }
        if (StringUtils.isNotBlank(javaServicePathField.getText())) {
            generatorOptions.setJavaServicePath(javaServicePathField.getText());
        }
        if (StringUtils.isNotBlank(javaServiceInterfacePackageField.getText())) {
            generatorOptions.setJavaServiceInterfacePackage(javaServiceInterfacePackageField.getText());
        }
        if (StringUtils.isNotBlank(javaServiceInterfacePathField.getText())) {
            generatorOptions.setJavaServiceInterfacePath(javaServiceInterfacePathField.getText());
        }
        generatorOptions.setUseCommonMapper(useTkMapperCheckBox.isSelected());
        // The base class text is copied only while tk mapper is ticked, so text left in the
        // disabled field is ignored.
        if (useTkMapperCheckBox.isSelected()) {
            generatorOptions.setCommonMapperBaseClass(commonMapperBaseField.getText());
        }
        generatorOptions.setUserMybatisPlus(mybatisPlus3CheckBox.isSelected());
        generatorOptions.setFieldFill(fieldFillCheckBox.isSelected());
        generatorOptions.setMapperAnnotation(mapperAnnotationCheckBox.isSelected());
        generatorOptions.setModuleName((String) moduleComboBox.getSelectedItem());
        generatorOptions.setNoJdbcType(noJdbcTypeCheckBox.isSelected());
        if (StringUtils.isNotBlank(modelSuperClassField.getText())) {
            generatorOptions.setModelSuperClass(modelSuperClassField.getText());
        }
        if (StringUtils.isNotBlank(mapperSuperClassField.getText())) {
            generatorOptions.setMapperSuperClass(mapperSuperClassField.getText());
        }
        generatorOptions.setP3CComment(p3cCommentCheckBox.isSelected());
        generatorOptions.setInsertMethodEnabled(insertCheckBox.isSelected());
        generatorOptions.setInsertSelectiveMethodEnabled(insertSelectiveCheckBox.isSelected());
        generatorOptions.setDeleteByPrimaryKeyEnabled(deleteByPrimaryKeyCheckBox.isSelected());
        generatorOptions.setSelectByPrimaryKeyEnabled(selectByPrimaryKeyCheckBox.isSelected());

        generatorOptions.setUpdateByPrimaryKeyEnabled(updateByPrimaryKeyCheckBox.isSelected());
        generatorOptions.setUpdateByPrimaryKeySelectiveEnabled(updateByPrimaryKeySelectiveCheckBox.isSelected());
        // This value has no control on the form; it comes from the database profile.
        generatorOptions.setIfTestStringNullAndEmpty(profile.getIfTestStringNullAndEmpty());
        generatorOptions.setCheckBlobColumn(checkBlobColumnCheckBox.isSelected());
        generatorOptions.setJavaxValidation(javaxValidationCheckBox.isSelected());
        generatorOptions.setUseMybatisPlus2(mybatisPlus2CheckBox.isSelected());
        generatorOptions.setMybatisPlusStaticField(staticColumnFieldsCheckBox.isSelected());
        generatorOptions.setMybatisplusGenerateUpdateSelective(generateUpdateSelectiveCheckBox.isSelected());
        generatorOptions.setMybatisPlusGenerateByPrimaryKey(mybatisPlusByPrimaryKeyCheckBox.isSelected());
        generatorOptions.setRemoveIsPrefix(removeIsPrefixCheckBox.isSelected());
        generatorOptions.setUseCustomizedTypeAnnotation(customizedTypeAnnotationCheckBox.isSelected());
        generatorOptions.setCustomizedTypeAnnotationValue(customizedTypeAnnotationTextArea.getText());
        generatorOptions.setRegexString(regexField.getText());
        generatorOptions.setReplacement(replacementField.getText());
        // Builds two lists: every method name known to the project plus any selected name not yet
        // in it, and the selected names in panel order. For example, project names [a, b] with
        // selection [b, c] give all names [a, b, c] and selected [b, c]. Without a table config
        // the selected list is empty.
        List<String> allMethodName = Lists.newArrayList();
        List<String> selectedMethodName = Lists.newArrayList();
        allMethodName.addAll(projectProfile.getMethodNameForProjectList());
        if (tableGenerateConfig != null){
            // The cast target is a StringListPanel here, because a non-null table config made
            // initializeComponents create one.
            for (String selectedMethod : ObjectUtils.tryCast(methodNamePanel, StringListPanel.class).getValues()) {
                if (!allMethodName.contains(selectedMethod)) {
                    allMethodName.add(selectedMethod);
                }
                selectedMethodName.add(selectedMethod);
            }
        }
        generatorOptions.setSelectedMethodNames(selectedMethodName);
        generatorOptions.setMethodNameForProjectList(allMethodName);
        // The selected item is one of the eight id type strings from the combo model.
        generatorOptions.setMybatisPlusIdType((String) idTypeComboBox.getSelectedItem());
        generatorOptions.setGenerateController(generateControllerCheckBox.isSelected());
        generatorOptions.setControllerFolderPath(controllerFolderField.getText());
        // The template is taken from the profile after the constructor removed carriage returns,
        // not from any control.
        generatorOptions.setControllerTemplateString(projectProfile.getControllerTemplateString());
    }

    /**
     * Returns the snapshot saved by checkCommentSelected, or null if that method has not run.
     */
    public GeneratorConfig getGeneratorOptions() {
        return generatorOptions;
    }

    /**
     * Calls initializeComponents first, then lays out rootPanel in seven rows: module, base files,
     * option checkboxes, suffixes, naming rules, the tab set and the button bar. Most remaining
     * controls are created here, so the listeners in the constructor and applyProfile can be
     * attached only after this method returns.
     */
    private void buildLayout() {
        initializeComponents();
        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1));
        // GridConstraints takes row, column, row span and column span first, then anchor, fill,
        // size policies, minimum, preferred and maximum size, indent and the parent-layout flag.
        outerPanel.add(rootPanel, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        JPanel modulePanel = new JPanel();
        modulePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(modulePanel, new GridConstraints(0, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel moduleLabel = new JLabel();
        moduleLabel.setText("module:");
        modulePanel.add(moduleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        modulePanel.add(moduleComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        JPanel baseFilesPanel = new JPanel();
        baseFilesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(baseFilesPanel, new GridConstraints(1, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        // Titles and labels come from getBundleString; a missing key throws and stops the layout.
        baseFilesPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "basefiles"), 0, 0, null, null));
        JPanel baseFilesFieldsPanel = new JPanel();
        baseFilesFieldsPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1));
        baseFilesPanel.add(baseFilesFieldsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel javaModelPackageLabel = new JLabel();
        // loadLabelText removes mnemonic markers from the bundle text before it is shown.
        loadLabelText(javaModelPackageLabel, getBundleString("i18n/i18n", "java.model.package"));
        baseFilesFieldsPanel.add(javaModelPackageLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseFilesFieldsPanel.add(javaModelPackageField, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        JLabel javaModelPathLabel = new JLabel();
        loadLabelText(javaModelPathLabel, getBundleString("i18n/i18n", "java.model.src.folder"));
        baseFilesFieldsPanel.add(javaModelPathLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseFilesFieldsPanel.add(javaModelPathField, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel javaMapperPackageLabel = new JLabel();
        loadLabelText(javaMapperPackageLabel, getBundleString("i18n/i18n", "java.mapper.package"));
        baseFilesFieldsPanel.add(javaMapperPackageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // The mapper package combo gets a preferred width of 150 instead of filling its cell.
        baseFilesFieldsPanel.add(javaMapperPackageField, new GridConstraints(2, 1, 1, 1, 8, 1, 3, 3, null, new Dimension(150, -1), null, 0, false));
        JLabel javaMapperPathLabel = new JLabel();
        loadLabelText(javaMapperPathLabel, getBundleString("i18n/i18n", "java.mapper.src.folder"));
        baseFilesFieldsPanel.add(javaMapperPathLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseFilesFieldsPanel.add(javaMapperPathField, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel xmlPackageLabel = new JLabel();
        loadLabelText(xmlPackageLabel, getBundleString("i18n/i18n", "mapper.xml.package"));
        baseFilesFieldsPanel.add(xmlPackageLabel, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseFilesFieldsPanel.add(xmlPackageField, new GridConstraints(4, 1, 1, 1, 8, 1, 3, 3, null, new Dimension(150, -1), null, 0, false));
        JLabel xmlPathLabel = new JLabel();
        loadLabelText(xmlPathLabel, getBundleString("i18n/i18n", "xml.resources.folder"));
        baseFilesFieldsPanel.add(xmlPathLabel, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseFilesFieldsPanel.add(xmlPathField, new GridConstraints(5, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // The tab set sits in row 5 and holds thirteen tabs, added in the order they appear below.
        configTabs = new JTabbedPane();
        rootPanel.add(configTabs, new GridConstraints(5, 0, 1, 3, 0, 3, 3, 3, null, new Dimension(200, 200), null, 0, false));
        JPanel serviceTabPanel = new JPanel();
        serviceTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab("service", serviceTabPanel);
        JPanel serviceOptionsPanel = new JPanel();
        serviceOptionsPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        serviceTabPanel.add(serviceOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        serviceOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "generateservice"), 0, 0, null, null));
        JLabel servicePackageLabel = new JLabel();
        servicePackageLabel.setText("java service package");
        serviceOptionsPanel.add(servicePackageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Created here, so the enable listener added by applyProfile attaches to this instance.
        generateServiceCheckBox = new JCheckBox();
        generateServiceCheckBox.setText("generateService");
        // Spans all three columns of its row.
        serviceOptionsPanel.add(generateServiceCheckBox, new GridConstraints(1, 0, 1, 3, 8, 0, 3, 0, null, null, null, 0, false));
        serviceOptionsPanel.add(javaServicePathField, new GridConstraints(3, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel servicePathLabel = new JLabel();
        servicePathLabel.setText("java service src folder");
        serviceOptionsPanel.add(servicePathLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        serviceOptionsPanel.add(javaServicePackageField, new GridConstraints(2, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel serviceNameLabel = new JLabel();
        loadLabelText(serviceNameLabel, getBundleString("i18n/i18n", "servicename.optional.default.is.when.xxservice.ognl"));
        serviceOptionsPanel.add(serviceNameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        serviceOgnlNameField = new JTextField();
        // Row 0 of the service panel holds the name label, the example button and this expression
        // field.
        serviceOptionsPanel.add(serviceOgnlNameField, new GridConstraints(0, 2, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        nameExampleButton = new JButton();
        // The example button text comes from a different bundle than the other labels.
        loadButtonText(nameExampleButton, getBundleString("text/BatsLogBundle", "nameexample"));
        serviceOptionsPanel.add(nameExampleButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        serviceTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel serviceInterfaceTabPanel = new JPanel();
        serviceInterfaceTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab("service interface", serviceInterfaceTabPanel);
        JPanel serviceInterfaceOptionsPanel = new JPanel();
        serviceInterfaceOptionsPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        serviceInterfaceTabPanel.add(serviceInterfaceOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        serviceInterfaceOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "generateserviceinterface"), 0, 0, null,
                null));
        generateServiceInterfaceCheckBox = new JCheckBox();
        generateServiceInterfaceCheckBox.setText("generateServiceInterface");
        serviceInterfaceOptionsPanel.add(generateServiceInterfaceCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JLabel serviceInterfacePackageLabel = new JLabel();
        serviceInterfacePackageLabel.setText("service interface package");
        serviceInterfaceOptionsPanel.add(serviceInterfacePackageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JLabel serviceInterfacePathLabel = new JLabel();
        serviceInterfacePathLabel.setText("service interface src folder");
        serviceInterfaceOptionsPanel.add(serviceInterfacePathLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        serviceInterfaceOptionsPanel.add(javaServiceInterfacePathField, new GridConstraints(3, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        serviceInterfaceOptionsPanel.add(javaServiceInterfacePackageField, new GridConstraints(2, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        serviceInterfaceOptionsPanel.add(new Spacer(), new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JLabel serviceInterfaceNameLabel = new JLabel();
        loadLabelText(serviceInterfaceNameLabel, getBundleString("i18n/i18n", "service.interface.name.use.ognl.name"));
        serviceInterfaceOptionsPanel.add(serviceInterfaceNameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        serviceInterfaceOgnlNameField = new JTextField();
        serviceInterfaceOptionsPanel.add(serviceInterfaceOgnlNameField, new GridConstraints(0, 2, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        serviceInterfaceExampleButton = new JButton();
        loadButtonText(serviceInterfaceExampleButton, getBundleString("text/BatsLogBundle", "nameexample"));
        serviceInterfaceOptionsPanel.add(serviceInterfaceExampleButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        serviceInterfaceTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel lombokTabPanel = new JPanel();
        lombokTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab("lombok", lombokTabPanel);
        JPanel lombokOptionsPanel = new JPanel();
        lombokOptionsPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
        lombokTabPanel.add(lombokOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        lombokOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, "lombok", 0, 0, null, null));
        lombokDataCheckBox = new JCheckBox();
        lombokDataCheckBox.setText("@Data");
        lombokOptionsPanel.add(lombokDataCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        lombokGetterSetterCheckBox = new JCheckBox();
        lombokGetterSetterCheckBox.setText("@GetterSetter");
        lombokOptionsPanel.add(lombokGetterSetterCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        lombokBuilderCheckBox = new JCheckBox();
        lombokBuilderCheckBox.setText("Builder");
        lombokOptionsPanel.add(lombokBuilderCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        lombokNoArgsCheckBox = new JCheckBox();
        lombokNoArgsCheckBox.setText("@NoArgsConstructor");
        lombokOptionsPanel.add(lombokNoArgsCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        lombokAllArgsCheckBox = new JCheckBox();
        lombokAllArgsCheckBox.setText("@AllArgsConstructor");
        lombokOptionsPanel.add(lombokAllArgsCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customizedLombokCheckBox = new JCheckBox();
        loadButtonText(customizedLombokCheckBox, getBundleString("i18n/i18n", "customized.annotation"));
        lombokOptionsPanel.add(customizedLombokCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customizedLombokTextArea = new JTextArea();
        lombokOptionsPanel.add(customizedLombokTextArea, new GridConstraints(2, 1, 1, 1, 0, 3, 4, 4, null, new Dimension(150, 50), null, 0, false));
        lombokTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel baseClassTabPanel = new JPanel();
        baseClassTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "baseclass"), baseClassTabPanel);
        JPanel superClassPanel = new JPanel();
        // The panel has nineteen columns so each super class field can span eighteen of them next
        // to its label.
        superClassPanel.setLayout(new GridLayoutManager(3, 19, new Insets(0, 0, 0, 0), -1, -1));
        baseClassTabPanel.add(superClassPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        superClassPanel.setBorder(BorderFactory.createTitledBorder(null, "superClass", 0, 0, null, null));
        JLabel modelSuperClassLabel = new JLabel();
        loadLabelText(modelSuperClassLabel, getBundleString("i18n/i18n", "modelsuperclass"));
        superClassPanel.add(modelSuperClassLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JLabel mapperSuperClassLabel = new JLabel();
        loadLabelText(mapperSuperClassLabel, getBundleString("i18n/i18n", "mappersuperclass"));
        superClassPanel.add(mapperSuperClassLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        superClassPanel.add(mapperSuperClassField, new GridConstraints(2, 1, 1, 18, 0, 3, 3, 3, null, null, null, 0, false));
        superClassPanel.add(modelSuperClassField, new GridConstraints(1, 1, 1, 18, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel genericHintLabel = new JLabel();
        loadLabelText(genericHintLabel, getBundleString("i18n/i18n", "use.t.for.entity.class.generic.like.basemapper.t"));
        superClassPanel.add(genericHintLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        baseClassTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel tkMapperTabPanel = new JPanel();
        tkMapperTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab("tkmapper", tkMapperTabPanel);
        JPanel tkMapperOptionsPanel = new JPanel();
        tkMapperOptionsPanel.setLayout(new GridLayoutManager(2, 16, new Insets(0, 0, 0, 0), -1, -1));
        tkMapperTabPanel.add(tkMapperOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        tkMapperOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "tkmappercofig"), 0, 0, null, null));
        useTkMapperCheckBox = new JCheckBox();
        loadButtonText(useTkMapperCheckBox, getBundleString("i18n/i18n", "tk.mapper"));
        // The tk mapper checkbox spans all sixteen columns of the first row; the base class field
        // takes fifteen columns of the second row beside its label.
        tkMapperOptionsPanel.add(useTkMapperCheckBox, new GridConstraints(0, 0, 1, 16, 8, 0, 0, 0, null, null, null, 0, false));
        JLabel baseMapperLabel = new JLabel();
        loadLabelText(baseMapperLabel, getBundleString("i18n/i18n", "basemapper"));
        tkMapperOptionsPanel.add(baseMapperLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        tkMapperOptionsPanel.add(commonMapperBaseField, new GridConstraints(1, 1, 1, 15, 0, 3, 3, 3, null, null, null, 0, false));
        tkMapperTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel defaultMethodsPanel = new JPanel();
        defaultMethodsPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "customize.method"), defaultMethodsPanel);
        defaultMethodsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "defaultstatements"), 0, 0, null, null));
        insertCheckBox = new JCheckBox();
        loadButtonText(insertCheckBox, getBundleString("i18n/i18n", "insert"));
        defaultMethodsPanel.add(insertCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        insertSelectiveCheckBox = new JCheckBox();
        loadButtonText(insertSelectiveCheckBox, getBundleString("i18n/i18n", "insertselective"));
        defaultMethodsPanel.add(insertSelectiveCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        selectByPrimaryKeyCheckBox = new JCheckBox();
        loadButtonText(selectByPrimaryKeyCheckBox, getBundleString("i18n/i18n", "selectprimarykey"));
        defaultMethodsPanel.add(selectByPrimaryKeyCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        updateByPrimaryKeyCheckBox = new JCheckBox();
        loadButtonText(updateByPrimaryKeyCheckBox, getBundleString("i18n/i18n", "updatebyprimarykey"));
        defaultMethodsPanel.add(updateByPrimaryKeyCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        updateByPrimaryKeySelectiveCheckBox = new JCheckBox();
        loadButtonText(updateByPrimaryKeySelectiveCheckBox, getBundleString("i18n/i18n", "updatebyprimarykeyselective"));
        defaultMethodsPanel.add(updateByPrimaryKeySelectiveCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        deleteByPrimaryKeyCheckBox = new JCheckBox();
        loadButtonText(deleteByPrimaryKeyCheckBox, getBundleString("i18n/i18n", "deletebyprimaykey"));
        defaultMethodsPanel.add(deleteByPrimaryKeyCheckBox, new GridConstraints(1, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        defaultMethodsPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel mybatisPlusPanel = new JPanel();
        mybatisPlusPanel.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "mybatisplus"), mybatisPlusPanel);
        mybatisPlus3CheckBox = new JCheckBox();
        loadButtonText(mybatisPlus3CheckBox, getBundleString("i18n/i18n", "mybatisplus3"));
        mybatisPlusPanel.add(mybatisPlus3CheckBox, new GridConstraints(1, 0, 1, 2, 8, 0, 3, 0, null, null, null, 0, false));
        mybatisPlusPanel.add(new Spacer(), new GridConstraints(5, 1, 1, 2, 0, 2, 1, 4, null, null, null, 0, false));
        mybatisPlus2CheckBox = new JCheckBox();
        loadButtonText(mybatisPlus2CheckBox, getBundleString("i18n/i18n", "mybatisplus2"));
        mybatisPlusPanel.add(mybatisPlus2CheckBox, new GridConstraints(1, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        staticColumnFieldsCheckBox = new JCheckBox();
        // Starts unchecked; applyProfile later sets it from the profile.
        staticColumnFieldsCheckBox.setSelected(false);
        loadButtonText(staticColumnFieldsCheckBox, getBundleString("i18n/i18n", "staticcolumnfields"));
        mybatisPlusPanel.add(staticColumnFieldsCheckBox, new GridConstraints(2, 0, 1, 2, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel idTypePanel = new JPanel();
        idTypePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mybatisPlusPanel.add(idTypePanel, new GridConstraints(3, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel idTypeLabel = new JLabel();
        idTypeLabel.setText("idType");
        idTypePanel.add(idTypeLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // The eight string entries must match the id type values stored in profiles exactly, since
        // applyProfile and collectOptions pass them around as plain strings.
        idTypeComboBox = new JComboBox<>();
        DefaultComboBoxModel idTypeModel = new DefaultComboBoxModel<>();
        idTypeModel.addElement("INPUT");
        idTypeModel.addElement("AUTO");
        idTypeModel.addElement("NONE");
        idTypeModel.addElement("ASSIGN_ID");
        idTypeModel.addElement("ASSIGN_UUID");
        idTypeModel.addElement("UUID");
        idTypeModel.addElement("ID_WORKER");
        idTypeModel.addElement("ID_WORKER_STR");
        idTypeComboBox.setModel(idTypeModel);
        idTypePanel.add(idTypeComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        generateUpdateSelectiveCheckBox = new JCheckBox();
        loadButtonText(generateUpdateSelectiveCheckBox, getBundleString("i18n/i18n", "generateupdateseleciveandinsertselective"));
        mybatisPlusPanel.add(generateUpdateSelectiveCheckBox, new GridConstraints(4, 0, 1, 2, 8, 0, 3, 0, null, null, null, 0, false));
        fieldFillCheckBox = new JCheckBox();
        loadButtonText(fieldFillCheckBox, getBundleString("i18n/i18n", "add.createtime.updatetime.fieldfill"));
        mybatisPlusPanel.add(fieldFillCheckBox, new GridConstraints(4, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JLabel mybatisPlusWarningLabel = new JLabel();
        mybatisPlusWarningLabel.setForeground(new Color(-65536));
        loadLabelText(mybatisPlusWarningLabel, getBundleString("i18n/i18n", "mybatispluswarning"));
        mybatisPlusPanel.add(mybatisPlusWarningLabel, new GridConstraints(0, 0, 1, 3, 0, 1, 0, 0, null, null, null, 0, false));
        mybatisPlusByPrimaryKeyCheckBox = new JCheckBox();
        loadButtonText(mybatisPlusByPrimaryKeyCheckBox, getBundleString("i18n/i18n", "generateupdatebyprimarykey"));
        mybatisPlusPanel.add(mybatisPlusByPrimaryKeyCheckBox, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel methodNameSqlTabPanel = new JPanel();
        methodNameSqlTabPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "methodnamesql"), methodNameSqlTabPanel);
        // methodNamePanel must already exist, which initializeComponents ensures by running first.
        methodNameSqlTabPanel.add(methodNamePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel moreSqlTabPanel = new JPanel();
        moreSqlTabPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "moresqlstatement"), moreSqlTabPanel);
        JPanel moreSqlOptionsPanel = new JPanel();
        moreSqlOptionsPanel.setLayout(new GridLayoutManager(6, 4, new Insets(0, 0, 0, 0), -1, -1));
        moreSqlTabPanel.add(moreSqlOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        moreSqlOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "moresqlstatement"), 0, 0, null, null));
        updateBatchCheckBox = new JCheckBox();
        loadButtonText(updateBatchCheckBox, getBundleString("i18n/i18n", "updatebatch.mysqlandoracle"));
        moreSqlOptionsPanel.add(updateBatchCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        batchInsertCheckBox = new JCheckBox();
        loadButtonText(batchInsertCheckBox, getBundleString("i18n/i18n", "batchinsert.mysql.and.sqlserver"));
        moreSqlOptionsPanel.add(batchInsertCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        insertOnDuplicateKeyCheckBox = new JCheckBox();
        loadButtonText(insertOnDuplicateKeyCheckBox, getBundleString("i18n/i18n", "insertonduplicate.mysql"));
        moreSqlOptionsPanel.add(insertOnDuplicateKeyCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        updateBatchSelectiveCheckBox = new JCheckBox();
        loadButtonText(updateBatchSelectiveCheckBox, getBundleString("i18n/i18n", "updatebatchselective.mysqlandoracle"));
        moreSqlOptionsPanel.add(updateBatchSelectiveCheckBox, new GridConstraints(0, 1, 1, 3, 8, 0, 3, 0, null, null, null, 0, false));
        deleteByPrimaryKeyInCheckBox = new JCheckBox();
        deleteByPrimaryKeyInCheckBox.setText("deleteByPrimaryKeyIn");
        moreSqlOptionsPanel.add(deleteByPrimaryKeyInCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        updateBatchMultiQueryCheckBox = new JCheckBox();
        updateBatchMultiQueryCheckBox.setText("updateBatchUseMutliQuery(allowMultiQueries=true)");
        moreSqlOptionsPanel.add(updateBatchMultiQueryCheckBox, new GridConstraints(2, 1, 1, 3, 8, 0, 3, 0, null, null, null, 0, false));
        batchInsertSelectiveDefaultCheckBox = new JCheckBox();
        batchInsertSelectiveDefaultCheckBox.setText("batchInsertSelectiveUseDefaultForNull(mysql column should have default valule)");
        moreSqlOptionsPanel.add(batchInsertSelectiveDefaultCheckBox, new GridConstraints(3, 0, 1, 4, 8, 0, 3, 0, null, null, null, 0, false));
        batchInsertOnDuplicateCheckBox = new JCheckBox();
        batchInsertOnDuplicateCheckBox.setText("batchInsertOnDuplicate(mysql)");
        moreSqlOptionsPanel.add(batchInsertOnDuplicateCheckBox, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        useInsertOrUpdateNameCheckBox = new JCheckBox();
        loadButtonText(useInsertOrUpdateNameCheckBox, getBundleString("i18n/i18n", "insertonduplicate.use.insertorupdate.as.method.name.when.use.mybatisplus3"));
        moreSqlOptionsPanel.add(useInsertOrUpdateNameCheckBox, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        moreSqlTabPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel controllerTabPanel = new JPanel();
        controllerTabPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab("controller", controllerTabPanel);
        JPanel controllerWrapperPanel = new JPanel();
        controllerWrapperPanel.setLayout(new BorderLayout(0, 0));
        controllerTabPanel.add(controllerWrapperPanel, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel controllerOptionsPanel = new JPanel();
        controllerOptionsPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1));
        // The BorderLayout north slot keeps the controller options at the top of the tab.
        controllerWrapperPanel.add(controllerOptionsPanel, "North");
        generateControllerCheckBox = new JCheckBox();
        generateControllerCheckBox.setText("generateController(not stable)");
        controllerOptionsPanel.add(generateControllerCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        controllerOptionsPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JLabel controllerFolderLabel = new JLabel();
        controllerFolderLabel.setText("controller src folder");
        controllerOptionsPanel.add(controllerFolderLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        controllerOptionsPanel.add(controllerFolderField, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        editTemplateButton = new JButton();
        loadButtonText(editTemplateButton, getBundleString("i18n/i18n", "edit.template"));
        controllerOptionsPanel.add(editTemplateButton, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 3, null, null, null, 0, false));
        JLabel controllerPackageLabel = new JLabel();
        controllerPackageLabel.setText("controller package");
        controllerOptionsPanel.add(controllerPackageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        controllerOptionsPanel.add(controllerPackageField, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel templateTabPanel = new JPanel();
        templateTabPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "migratetotemplate"), templateTabPanel);
        JPanel templateOptionsPanel = new JPanel();
        templateOptionsPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1));
        templateTabPanel.add(templateOptionsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        templateOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "unstable"), 0, 0, null, null));
        templateDataButton = new JButton();
        loadButtonText(templateDataButton, getBundleString("i18n/i18n", "template.data"));
        templateOptionsPanel.add(templateDataButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        templateOptionsPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        installPluginButton = new JButton();
        installPluginButton.setText("install easyCodeMybatisCodeHelper plugin");
        templateOptionsPanel.add(installPluginButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        // The listener that opens the documentation is attached in the constructor.
        docLinkLabel = new LinkLabel();
        docLinkLabel.setText("doc");
        templateOptionsPanel.add(docLinkLabel, new GridConstraints(0, 2, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        JPanel lessUsedPanel = new JPanel();
        lessUsedPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "less.used.options"), lessUsedPanel);
        JLabel mapperPrefixLabel = new JLabel();
        loadLabelText(mapperPrefixLabel, getBundleString("i18n/i18n", "mapper.prefix"));
        lessUsedPanel.add(mapperPrefixLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        lessUsedPanel.add(new Spacer(), new GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        mapperPrefixField = new JTextField();
        lessUsedPanel.add(mapperPrefixField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel xmlPrefixLabel = new JLabel();
        loadLabelText(xmlPrefixLabel, getBundleString("i18n/i18n", "xml.file.nameprefix"));
        lessUsedPanel.add(xmlPrefixLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        xmlPrefixField = new JTextField();
        // Starts empty; applyProfile fills it from the profile.
        xmlPrefixField.setText("");
        lessUsedPanel.add(xmlPrefixField, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel ignoreColumnsLabel = new JLabel();
        loadLabelText(ignoreColumnsLabel, getBundleString("i18n/i18n", "globalignorecolumns.use.to.seprate"));
        lessUsedPanel.add(ignoreColumnsLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        ignoreColumnsField = new JTextField();
        lessUsedPanel.add(ignoreColumnsField, new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel modelPrefixLabel = new JLabel();
        loadLabelText(modelPrefixLabel, getBundleString("i18n/i18n", "model.class.prefix"));
        lessUsedPanel.add(modelPrefixLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        modelPrefixField = new JTextField();
        lessUsedPanel.add(modelPrefixField, new GridConstraints(3, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel customAnnotationPanel = new JPanel();
        customAnnotationPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        configTabs.addTab(getBundleString("i18n/i18n", "customize.annotation"), customAnnotationPanel);
        customizedTypeAnnotationCheckBox = new JCheckBox();
        loadButtonText(customizedTypeAnnotationCheckBox, getBundleString("i18n/i18n", "usecustomizedannotation"));
        customAnnotationPanel.add(customizedTypeAnnotationCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customAnnotationPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        customizedTypeAnnotationTextArea = new JTextArea();
        customAnnotationPanel.add(customizedTypeAnnotationTextArea, new GridConstraints(1, 1, 1, 1, 0, 3, 4, 4, null, new Dimension(150, 50), null, 0, false));
        exampleButton = new JButton();
        loadButtonText(exampleButton, getBundleString("i18n/i18n", "example"));
        customAnnotationPanel.add(exampleButton, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel configPanel = new JPanel();
        configPanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(configPanel, new GridConstraints(2, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        configPanel.setBorder(BorderFactory.createTitledBorder(null, getBundleString("i18n/i18n", "config"), 0, 0, null, null));
        toStringCheckBox = new JCheckBox();
        loadButtonText(toStringCheckBox, getBundleString("i18n/i18n", "tostring"));
        configPanel.add(toStringCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        equalHashCodeCheckBox = new JCheckBox();
        loadButtonText(equalHashCodeCheckBox, getBundleString("i18n/i18n", "equalhashcode"));
        configPanel.add(equalHashCodeCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        mapperAnnotationCheckBox = new JCheckBox();
        loadButtonText(mapperAnnotationCheckBox, getBundleString("i18n/i18n", "mapperannotation"));
        configPanel.add(mapperAnnotationCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        genCommentCheckBox = new JCheckBox();
        // Starts checked; applyProfile overwrites it with the profile's value.
        genCommentCheckBox.setSelected(true);
        loadButtonText(genCommentCheckBox, getBundleString("i18n/i18n", "generatecomment"));
        configPanel.add(genCommentCheckBox, new GridConstraints(1, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        serializableCheckBox = new JCheckBox();
        loadButtonText(serializableCheckBox, getBundleString("i18n/i18n", "serializable"));
        configPanel.add(serializableCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        exampleQueryCheckBox = new JCheckBox();
        loadButtonText(exampleQueryCheckBox, getBundleString("i18n/i18n", "examplequery"));
        configPanel.add(exampleQueryCheckBox, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        swaggerCheckBox = new JCheckBox();
        loadButtonText(swaggerCheckBox, getBundleString("i18n/i18n", "swaggerannotation"));
        configPanel.add(swaggerCheckBox, new GridConstraints(2, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        trimStringCheckBox = new JCheckBox();
        loadButtonText(trimStringCheckBox, getBundleString("i18n/i18n", "trimstring"));
        configPanel.add(trimStringCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        addSchemaNameCheckBox = new JCheckBox();
        loadButtonText(addSchemaNameCheckBox, getBundleString("i18n/i18n", "addschemaname"));
        configPanel.add(addSchemaNameCheckBox, new GridConstraints(3, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        noJdbcTypeCheckBox = new JCheckBox();
        loadButtonText(noJdbcTypeCheckBox, getBundleString("i18n/i18n", "nojdbctype"));
        configPanel.add(noJdbcTypeCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        p3cCommentCheckBox = new JCheckBox();
        loadButtonText(p3cCommentCheckBox, getBundleString("i18n/i18n", "p3ccomment"));
        configPanel.add(p3cCommentCheckBox, new GridConstraints(3, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        checkBlobColumnCheckBox = new JCheckBox();
        loadButtonText(checkBlobColumnCheckBox, getBundleString("i18n/i18n", "checkblobcolumn"));
        configPanel.add(checkBlobColumnCheckBox, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        openApiCheckBox = new JCheckBox();
        openApiCheckBox.setText("openapi swagger3");
        configPanel.add(openApiCheckBox, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        javaxValidationCheckBox = new JCheckBox();
        javaxValidationCheckBox.setText("javax validation(@NotNull@Max)");
        configPanel.add(javaxValidationCheckBox, new GridConstraints(4, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        jakartaAnnotationCheckBox = new JCheckBox();
        loadButtonText(jakartaAnnotationCheckBox, getBundleString("i18n/i18n", "jakarta.annotation"));
        configPanel.add(jakartaAnnotationCheckBox, new GridConstraints(4, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel namingPanel = new JPanel();
        namingPanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(namingPanel, new GridConstraints(4, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        removeIsPrefixCheckBox = new JCheckBox();
        loadButtonText(removeIsPrefixCheckBox, getBundleString("i18n/i18n", "removeisprefix"));
        namingPanel.add(removeIsPrefixCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JLabel regexLabel = new JLabel();
        loadLabelText(regexLabel, getBundleString("i18n/i18n", "regex"));
        namingPanel.add(regexLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        regexField = new JTextField();
        namingPanel.add(regexField, new GridConstraints(0, 2, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel replacementLabel = new JLabel();
        loadLabelText(replacementLabel, getBundleString("i18n/i18n", "replacement"));
        namingPanel.add(replacementLabel, new GridConstraints(0, 3, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        replacementField = new JTextField();
        namingPanel.add(replacementField, new GridConstraints(0, 4, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        // Buttons are placed from left to right as save, export, import and table cache, with a
        // spacer in the last column.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(buttonPanel, new GridConstraints(6, 0, 1, 3, 0, 3, 3, 3, null, null, null, 0, false));
        exportConfigButton = new JButton();
        loadButtonText(exportConfigButton, getBundleString("i18n/i18n", "exportconfigtojson"));
        buttonPanel.add(exportConfigButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 4, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        importConfigButton = new JButton();
        loadButtonText(importConfigButton, getBundleString("i18n/i18n", "importconfigfromjson"));
        buttonPanel.add(importConfigButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        saveConfigButton = new JButton();
        loadButtonText(saveConfigButton, getBundleString("i18n/i18n", "savecurrentconfig"));
        buttonPanel.add(saveConfigButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        tableCacheButton = new JButton();
        loadButtonText(tableCacheButton, getBundleString("i18n/i18n", "table.cache"));
        buttonPanel.add(tableCacheButton, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        Spacer spacer = new Spacer();
        rootPanel.add(spacer, new GridConstraints(3, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // Sits in row 3, column 1, with a spacer beside it in column 2.
        JPanel suffixPanel = new JPanel();
        suffixPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(suffixPanel, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel mapperSuffixLabel = new JLabel();
        loadLabelText(mapperSuffixLabel, getBundleString("i18n/i18n", "mapper.suffix"));
        suffixPanel.add(mapperSuffixLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        mapperSuffixField = new JTextField();
        mapperSuffixField.setText("");
        suffixPanel.add(mapperSuffixField, new GridConstraints(0, 1, 1, 1, 8, 0, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel xmlSuffixLabel = new JLabel();
        loadLabelText(xmlSuffixLabel, getBundleString("i18n/i18n", "xml.suffix.optional.default.is.same.to.mapper.suffix"));
        suffixPanel.add(xmlSuffixLabel, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        xmlSuffixField = new JTextField();
        suffixPanel.add(xmlSuffixField, new GridConstraints(0, 3, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
    }

    /**
     * Cached reflective handle to the bundle loader, shared by all instances. It stays null while
     * the lookup fails, so each failing call tries the reflection again.
     */
    private static Method cachedGetBundleMethod = null;

    // Prefers the plugin's own bundle loader when it is available, otherwise falls back to ResourceBundle.
    private String getBundleString(String path, String key) {
        ResourceBundle bundle;
        try {
            Class thisClass = getClass();
            if (cachedGetBundleMethod == null) {
                // The class is loaded by name through this class's loader; failing to find it
                // lands in the fallback below.
                cachedGetBundleMethod = thisClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle")
                        .getMethod("getBundle", String.class, Class.class);
            }
            // The method is static, so invoke gets a null receiver plus the path and this class.
            bundle = (ResourceBundle) cachedGetBundleMethod.invoke(null, path, thisClass);
        } catch (Exception e) {
            // Any failure, whether a missing class, missing method or an invocation error, falls
            // back to ResourceBundle.getBundle for the default locale.
            bundle = ResourceBundle.getBundle(path);
        }
        // ResourceBundle.getString throws for a missing key, so a bad key aborts the caller
        // instead of returning an empty label.
        return bundle.getString(key);
    }

    // Strips '&' markers from the text and uses the first marked character as the mnemonic.
    private void loadLabelText(JLabel label, String text) {
        // A doubled && keeps a single literal ampersand, and a trailing lone & is dropped. For
        // example "Save && &Exit" becomes "Save & Exit" with mnemonic E at index 7, and "Ok&"
        // becomes "Ok".
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) == '&') {
                index++;
                if (index == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(index) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(index);
                    // The index is taken from the output length, not the input position, so
                    // removed markers do not shift it.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(index));
        }
        label.setText(result.toString());
        if (haveMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    // Strips '&' markers from the text and uses the first marked character as the mnemonic.
    private void loadButtonText(AbstractButton button, String text) {
        // Same parsing as loadLabelText, but the result goes to a button. For example "&&a&b"
        // becomes "&ab" with mnemonic b at index 2.
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) == '&') {
                index++;
                if (index == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(index) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(index);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(index));
        }
        button.setText(result.toString());
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    // Normalizes backslashes in chosen paths to forward slashes.
    private static class TextFieldPathAccessor implements TextComponentAccessor<TextFieldWithAutoCompletion<String>> {
        @Override
        public String getText(TextFieldWithAutoCompletion<String> component) {
            return component.getText().replace("\\", "/");
        }

        @Override
        public void setText(TextFieldWithAutoCompletion<String> component, @NotNull String text) {
            component.setText(text.replace("\\", "/"));
        }
    }

    /**
     * Returns the field held by the panel, the same object validateInput and collectOptions read.
     */
    public PackageNameReferenceEditorCombo getJavaMapperPackageField() {
        return javaMapperPackageField;
    }

    /**
     * Only the field is replaced; the component added to the layout in buildLayout stays on
     * screen, while collectOptions and validateInput read the new object.
     */
    public void setJavaMapperPackageField(PackageNameReferenceEditorCombo javaMapperPackageField) {
        this.javaMapperPackageField = javaMapperPackageField;
    }

    public FilePathField getJavaMapperPathField() {
        return javaMapperPathField;
    }

    /**
     * Same as the package setter: the laid-out path field is not swapped, only the reference the
     * panel reads.
     */
    public void setJavaMapperPathField(FilePathField javaMapperPathField) {
        this.javaMapperPathField = javaMapperPathField;
    }

    /**
     * Browse action shared by both super class combos; the flag decides which combo receives the
     * result.
     */
    private class SuperClassChooserAction implements ActionListener {

        private boolean isModel;
        public SuperClassChooserAction(boolean model) {
            isModel = model;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TreeClassChooserFactory instance = TreeClassChooserFactory.getInstance(project);
            // The chooser searches the whole project scope, so any project class can be chosen.
            TreeClassChooser superClassChooser = instance.createAllProjectScopeChooser("Choose Super Class");
            superClassChooser.showDialog();
            PsiClass selected = superClassChooser.getSelected();
            // Cancelling leaves getSelected null and nothing changes.
            if (null != selected) {
                // The qualified name is appended to the combo's list and selected, like
                // addComboItem does for packages.
                String superClassName = selected.getQualifiedName();
                if (isModel) {
                    modelSuperClassField.appendItem(superClassName);
                    ((EditorComboBox) modelSuperClassField.getChildComponent()).setSelectedItem(superClassName);
                }else {
                    mapperSuperClassField.appendItem(superClassName);
                    ((EditorComboBox) mapperSuperClassField.getChildComponent()).setSelectedItem(superClassName);
                }
            }
        }
    }

    /**
     * Shows text in a read-only editor dialog. fileType is a file name whose extension picks the
     * highlighter, and name is the dialog title.
     */
    private static void showTextDialog(String text, @NotNull Project project, String fileType, String name) {
        EditorFactory factory = EditorFactory.getInstance();
        Document document = factory.createDocument(text);
        // Puts the project's default template properties on the document as user data before the
        // viewer is made.
        document.putUserData(FileTemplateManager.DEFAULT_TEMPLATE_PROPERTIES, FileTemplateManager.getInstance(project).getDefaultProperties());
        Editor editor = factory.createViewer(document, project);
        EditorConfigurer.configure(editor);

        ((EditorEx) editor).setHighlighter(EditorHighlighterFactory.getInstance().createEditorHighlighter(project, fileType));
        DialogBuilder dialogBuilder = new DialogBuilder(project);
        dialogBuilder.setTitle(name);
        JComponent centerPanel = editor.getComponent();
        centerPanel.setPreferredSize(new JBDimension(800, 600));
        dialogBuilder.setCenterPanel(centerPanel);
        dialogBuilder.addCloseButton();
        // Editors from EditorFactory must be released; the disposable frees this one when the
        // dialog is disposed.
        dialogBuilder.addDisposable(() -> {
            factory.releaseEditor(editor);
            dialogBuilder.dispose();
        });
        dialogBuilder.show();
    }

}
