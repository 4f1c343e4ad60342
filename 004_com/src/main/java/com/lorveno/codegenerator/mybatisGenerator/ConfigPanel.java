package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.view.ItemCache;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.source.SourceRootFinder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.refactoring.ui.PackageNameReferenceEditorCombo;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class ConfigPanel {
    private JComboBox moduleComboBox;

    private PackageNameReferenceEditorCombo modelPackageCombo;
    private PackageChooserField modelPathField;

    private PackageNameReferenceEditorCombo mapperPackageCombo;

    private JCheckBox generateServiceCheckBox;

    private PackageNameReferenceEditorCombo servicePackageCombo;

    private PackageChooserField servicePathField;


    private ItemCache xmlPackageField;

    private PackageChooserField mapperPathField;


    private PackageChooserField xmlPathField;


    private JCheckBox modelAddToStringCheckBox;

    private JCheckBox modelAddEqualHashCodeCheckBox;

    private JCheckBox mapperAnnotationCheckBox;

    private JCheckBox genCommentCheckBox;

    private JCheckBox javaModelTrimStringCheckBox;

    private JCheckBox addSerializeUidCheckBox;

    private JCheckBox useExampleCheckBox;

    private JCheckBox useSwaggerCheckBox;

    private JCheckBox useCommonMapperCheckBox;

    private JCheckBox useMybatisPlusCheckBox;

    private JCheckBox addSchemaNameCheckBox;

    private JPanel rootPanel;

    private TextFieldWithAutoCompletion commonMapperBaseClassField;

    private JCheckBox updateBatchCheckBox;

    private JCheckBox insertOnDuplicateKeyCheckBox;

    private JCheckBox batchInsertCheckBox;
    private JCheckBox noJdbcTypeCheckBox;
    private JCheckBox generateServiceInterfaceCheckBox;
    private PackageChooserField serviceInterfacePathField;

    private PackageNameReferenceEditorCombo serviceInterfacePackageCombo;

    private ReferenceEditorComboWithBrowseButton mapperSuperClassField;
    private ReferenceEditorComboWithBrowseButton modelSuperClassField;


    private JCheckBox p3cCommentCheckBox;

    private JTabbedPane tabbedPane;
    private JCheckBox insertMethodCheckBox;
    private JCheckBox insertSelectiveMethodCheckBox;
    private JCheckBox selectByPrimaryKeyCheckBox;
    private JCheckBox updateByPrimaryKeyCheckBox;
    private JCheckBox updateByPrimaryKeySelectiveCheckBox;
    private JCheckBox deleteByPrimaryKeyCheckBox;
    private JCheckBox checkBlobColumnCheckBox;
    private JCheckBox useMybatisPlus2CheckBox;

    private JCheckBox mybatisPlusStaticFieldCheckBox;


    private JCheckBox lombokDataCheckBox;

    private JCheckBox lombokGetterSetterCheckBox;
    private JCheckBox lombokBuilderCheckBox;
    private JCheckBox lombokNoArgsCheckBox;
    private JCheckBox lombokAllArgsCheckBox;

    private JPanel methodNamePanel;

    private JCheckBox updateBatchSelectiveCheckBox;

    private Project project;

    private Boolean createNew;

    private ProjectProfile projectProfile;
    private Profile profile;


    // may be null.
    private TableGenerateConfig tableConfig;


    private List<String> moduleNames = Lists.newArrayList();


    private Map<String, List<String>> moduleSourcePaths = Maps.newHashMap();

    private Map<String, List<String>> moduleResourcePaths = Maps.newHashMap();

    private TableInfoSource generateCallback;

    private List<String> methodNames;

    private static boolean headless;

    private static final String[] strings;

    public List<String> getMethodNames() {
        return methodNames;
    }

    public void setMethodNames(List<String> methodNames) {
        this.methodNames = methodNames;
        // update the method names.
        ObjectUtils.tryCast(methodNamePanel, StringListPanel.class).setStoredValues(methodNames);
    }

    public ConfigPanel(Project project, boolean createNew, ProjectProfile projectProfile, Profile profile,
                       TableGenerateConfig tableConfig,
                       TableInfoSource generateCallback, List<String> methodNames) {
        this.project = project;
        this.createNew = createNew;
        this.projectProfile = projectProfile;
        this.profile = profile;
        this.tableConfig = tableConfig;
        this.generateCallback = generateCallback;
        this.methodNames = methodNames;
        Module[] modules = ModuleManager.getInstance(this.project).getModules();
        for (Module module : modules) {
            List<VirtualFile> sourceRoots = SourceRootFinder.INSTANCE.getSourceRoots(module);
            if (!sourceRoots.isEmpty()) {
                this.moduleNames.add(module.getName());
                this.moduleSourcePaths.put(module.getName(), Lists.<String>newArrayList());
                this.moduleResourcePaths.put(module.getName(), Lists.<String>newArrayList());
                for (VirtualFile sourceRoot : sourceRoots) {
                    this.moduleSourcePaths.get(module.getName()).add(sourceRoot.getPath());
                    if (isHeadless()) {
                        break;
                    }
                }
            }
            List<VirtualFile> resourceRoots = SourceRootFinder.INSTANCE.getResourceRoots(module);
            if (!resourceRoots.isEmpty()) {
                this.moduleResourcePaths.put(module.getName(), Lists.<String>newArrayList());
                for (VirtualFile resourceRoot : resourceRoots) {
                    this.moduleResourcePaths.get(module.getName()).add(resourceRoot.getPath());
                    if (isHeadless()) {
                        break;
                    }
                }
            }
            if (isHeadless()) {
                break;
            }

        }
        if (moduleNames.isEmpty()) {
            Messages.showErrorDialog(this.project, strings[78], strings[92]);
            return;
        }
        buildUi();
        this.headerEditor = new ScrollableEditorTextField(this, new DocumentImpl(""), this.project, JavaFileType.INSTANCE);
        this.bodyEditor = new ScrollableEditorTextField(this, new DocumentImpl(""), this.project, JavaFileType.INSTANCE);
        loadProfileSettings();
        this.lombokDataCheckBox.addActionListener(new ExclusiveCheckListener(this));
        this.lombokGetterSetterCheckBox.addActionListener(new UncheckOtherListener(this));

    }

    private void loadProfileSettings() {
        // initial value.
        addSchemaNameCheckBox.setSelected(projectProfile.getAddSchemaName());

        generateServiceCheckBox.setSelected(projectProfile.getGenerateService());
        generateServiceInterfaceCheckBox.setSelected(projectProfile.getGenerateServiceInterface());
        noJdbcTypeCheckBox.setSelected(projectProfile.getNoJdbcType());

        servicePackageCombo.setEnabled(projectProfile.getGenerateService());
        servicePathField.setEnabled(projectProfile.getGenerateService());

        serviceInterfacePackageCombo.setEnabled(projectProfile.getGenerateServiceInterface());
        serviceInterfacePathField.setEnabled(projectProfile.getGenerateServiceInterface());

        generateServiceCheckBox.addActionListener(new ToggleEnabledListener(this));
        generateServiceInterfaceCheckBox.addActionListener(new ToggleSecondaryEnabledListener(this));

        servicePathField.setTextFieldPreferredWidth(70);

        genCommentCheckBox.setSelected(projectProfile.getGenComment());

        lombokDataCheckBox.setSelected(projectProfile.getLombokDataAnnotation());
        lombokGetterSetterCheckBox.setSelected(projectProfile.getLombokGetterSetterAnnotation());
        lombokBuilderCheckBox.setSelected(projectProfile.getLombokBuilderAnnotation());
        lombokAllArgsCheckBox.setSelected(projectProfile.getLombokAllArgConstructor());
        lombokNoArgsCheckBox.setSelected(projectProfile.getLombokNoArgsConstructor());


        useSwaggerCheckBox.setSelected(projectProfile.getUseSwagger());
        if (projectProfile.getMapperAnnotaion()) {
            mapperAnnotationCheckBox.setSelected(true);
        }

        if (projectProfile.getUseExample()) {
            useExampleCheckBox.setSelected(true);
        }
        useCommonMapperCheckBox.setSelected(projectProfile.getUseCommonMapper());
        useMybatisPlusCheckBox.setSelected(projectProfile.getUserMybatisPlus());
        useMybatisPlus2CheckBox.setSelected(projectProfile.getUseMybatisPlus2());
        mybatisPlusStaticFieldCheckBox.setSelected(projectProfile.getMybatisPlusStaticField());


        useCommonMapperCheckBox.addActionListener(new ExclusiveCheckListener2(this));
        useMybatisPlusCheckBox.addActionListener(new MutualExclusionListener(this));
        useMybatisPlus2CheckBox.addActionListener(new ClearOtherCheckListener(this));


        if (projectProfile.getModelAddToString()) {
            modelAddToStringCheckBox.setSelected(true);
        }
        if (projectProfile.getModelAddEqualHashCode()) {
            modelAddEqualHashCodeCheckBox.setSelected(true);
        }

        if (projectProfile.getJavaModelTrimString()) {
            javaModelTrimStringCheckBox.setSelected(true);
        }

        addSerializeUidCheckBox.setSelected(projectProfile.getAddSerializeUid());


        commonMapperBaseClassField.setEnabled(useCommonMapperCheckBox.isSelected());

        p3cCommentCheckBox.setSelected(projectProfile.getP3CComment());

        checkBlobColumnCheckBox.setSelected(projectProfile.getCheckBlobColumn());


        if (this.tableConfig != null) {
            insertMethodCheckBox.setSelected(this.tableConfig.getInsertMethodEnabled());

            insertSelectiveMethodCheckBox.setSelected(this.tableConfig.getInsertSelectiveMethodEnabled());

            selectByPrimaryKeyCheckBox.setSelected(this.tableConfig.getSelectByPrimaryKeyEnabled());

            deleteByPrimaryKeyCheckBox.setSelected(this.tableConfig.getDeleteByPrimayKeyEnabled());

            updateByPrimaryKeyCheckBox.setSelected(this.tableConfig.getUpdateByPrimaykeyEnabled());

            updateByPrimaryKeySelectiveCheckBox.setSelected(this.tableConfig.getUpdateByPrimaryKeySelectiveEnabled());


            updateBatchCheckBox.setSelected(this.tableConfig.getUpdateBatch());

            updateBatchSelectiveCheckBox.setSelected(this.tableConfig.getUpdateBatchSelective());

            batchInsertCheckBox.setSelected(this.tableConfig.getBatchInsert());

            insertOnDuplicateKeyCheckBox.setSelected(this.tableConfig.getInsertOnDuplicateKey());

            if (isVisualMode()) {
                return;
            }
        }

        insertMethodCheckBox.setSelected(projectProfile.getInsertMethodEnabled());

        insertSelectiveMethodCheckBox.setSelected(projectProfile.getInsertSelectiveMethodEnabled());

        selectByPrimaryKeyCheckBox.setSelected(projectProfile.getSelectByPrimaryKeyEnabled());

        deleteByPrimaryKeyCheckBox.setSelected(projectProfile.getDeleteByPrimayKeyEnabled());

        updateByPrimaryKeyCheckBox.setSelected(projectProfile.getUpdateByPrimaykeyEnabled());

        updateByPrimaryKeySelectiveCheckBox.setSelected(projectProfile.getUpdateByPrimaryKeySelectiveEnabled());

        updateBatchCheckBox.setSelected(projectProfile.getUpdateBatch());

        updateBatchSelectiveCheckBox.setSelected(projectProfile.getUpdateBatchSelective());

        batchInsertCheckBox.setSelected(projectProfile.getBatchInsert());

        insertOnDuplicateKeyCheckBox.setSelected(projectProfile.getInsertOnDuplicateKey());

    }

    private void createComponents() {
        if (projectProfile == null) {
            System.out.println(strings[93]);

        }

        moduleComboBox = new JComboBox();
        for (String moduleName : moduleNames) {
            moduleComboBox.addItem(moduleName);
            if (isHeadless()) {
                break;
            }
        }

        String choosedModel = chooseModuleName(this.projectProfile, this.tableConfig, moduleNames);

        moduleComboBox.setSelectedItem(choosedModel);
        UserPackageAndPathInfoByModule userPackageAndPathInfoByModule
                = MybatisGeneratorUtils.getModuleConfig(choosedModel, this.projectProfile,
                moduleSourcePaths, moduleResourcePaths);


        modelPackageCombo =
                new PackageNameReferenceEditorCombo(userPackageAndPathInfoByModule.getJavaModelPacakge(), project,
                        strings[73], strings[56]);

        mapperPackageCombo =
                new PackageNameReferenceEditorCombo(userPackageAndPathInfoByModule.getJavaMapperPackage(), project,
                        strings[23], strings[89]);

        xmlPackageField =
                new ItemCache(userPackageAndPathInfoByModule.getXmlPackage(), project, strings[85], strings[67]);

        servicePackageCombo =
                new PackageNameReferenceEditorCombo(userPackageAndPathInfoByModule.getJavaServicePackage(), project,
                        strings[40], strings[80]);

        serviceInterfacePackageCombo =
                new PackageNameReferenceEditorCombo(userPackageAndPathInfoByModule.getJavaServiceInterfacePackage(),
                        project, strings[13], strings[52]);


        modelPathField = new PackageChooserField(project);
        modelPathField.setText(userPackageAndPathInfoByModule.getJavaModelPath());

        mapperPathField = new PackageChooserField(project);
        mapperPathField.setText(userPackageAndPathInfoByModule.getJavaMapperPath());


        servicePathField = new PackageChooserField(project);
        servicePathField.setText(userPackageAndPathInfoByModule.getJavaServicePath());


        serviceInterfacePathField = new PackageChooserField(project);
        serviceInterfacePathField.setText(userPackageAndPathInfoByModule.getJavaServiceInterfacePath());


        xmlPathField = new PackageChooserField(project);
        xmlPathField.setText(userPackageAndPathInfoByModule.getXmlPath());


        final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        descriptor.setShowFileSystemRoots(true);


        descriptor.setTitle(strings[21]);
        descriptor.setDescription(strings[94]);
        descriptor.setHideIgnored(false);
        descriptor.setRoots(project.getBaseDir());
        modelPathField.setSize(300, 20);
        modelPathField.addBrowseFolderListener(strings[22], strings[8], project, descriptor,
                new TextFieldAccessor(null));

        mapperPathField.addBrowseFolderListener(strings[63], strings[8], project,
                descriptor, new TextFieldAccessor(null));
        xmlPathField.addBrowseFolderListener(strings[95], strings[8], project, descriptor,
                new TextFieldAccessor(null));
        servicePathField.addBrowseFolderListener(strings[64], strings[8], project,
                descriptor, new TextFieldAccessor(null));
        serviceInterfacePathField.addBrowseFolderListener(strings[5], strings[8], project,
                descriptor, new TextFieldAccessor(null));


        moduleComboBox.addActionListener(new ModulePathUpdateListener(this));

        List<String> items = Lists.newArrayList();
        items.add(strings[74]);
        items.add(strings[33]);
        items.add(strings[76]);
        items.add(strings[49]);
        commonMapperBaseClassField = TextFieldWithAutoCompletion.create(project, items, true, null);
        commonMapperBaseClassField.setText(projectProfile.getCommonMapperBaseClass());

        modelSuperClassField = new ReferenceEditorComboWithBrowseButton(new ChooseClassListener(this, true), null,
                project,
                true,
                JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, strings[47]);

        if (projectProfile.getModelSuperClass() != null) {
            modelSuperClassField.appendItem(projectProfile.getModelSuperClass());
            modelSuperClassField.getChildComponent().setSelectedItem(projectProfile.getModelSuperClass());
        }

        mapperSuperClassField = new ReferenceEditorComboWithBrowseButton(new ChooseClassListener(this, false), null
                , project,
                true,
                JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, strings[18]);

        if (projectProfile.getMapperSuperClass() != null) {
            mapperSuperClassField.appendItem(projectProfile.getMapperSuperClass());
            mapperSuperClassField.getChildComponent().setSelectedItem(projectProfile.getMapperSuperClass());
        }

        if (this.tableConfig != null) {
            List<String> methodNameList = this.tableConfig.getMethodNameList();
            methodNamePanel = new StringListPanel(strings[1], project, methodNames, methodNameList);
            if (!isHeadless()) {
                return;
            }
        }

        methodNamePanel = new JPanel();
        methodNamePanel.setEnabled(false);

    }

    public static String chooseModuleName(ProjectProfile projectProfile, TableGenerateConfig tableConfig,
                                          List<String> moduleNames) {
        if (tableConfig != null && (tableConfig.getModuleName() != null)) {
            for (String moduleName : moduleNames) {
                if (moduleName.equals(tableConfig.getModuleName())) {
                    return tableConfig.getModuleName();
                }
                if (isHeadless()) {
                    break;
                }
            }
        }

        String databaseCrudChooseModuleName = projectProfile.getLastDatabaseCrudChooseModuleName();
        if (databaseCrudChooseModuleName != null) {
            for (String moduleName : moduleNames) {
                if (moduleName.equals(databaseCrudChooseModuleName)) {
                    return databaseCrudChooseModuleName;
                }
                if (isHeadless()) {
                    break;
                }
            }
        }
        return moduleNames.get(0);
    }

    // the header and the body of the code TableGenerateDialog opens after generating (the mapper's name goes after them)
    private EditorTextField headerEditor;
    private EditorTextField bodyEditor;

    public EditorTextField getHeaderEditor() {
        return headerEditor;
    }

    public EditorTextField getBodyEditor() {
        return bodyEditor;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    @Nullable
    public ValidationInfo doValidate() {
        if (StringUtils.isBlank(this.modelPathField.getText()) || StringUtils.isBlank(this.modelPackageCombo.getText())) {
            return new ValidationInfo(strings[43], this.modelPathField);
        }
        if (StringUtils.isBlank(this.mapperPathField.getText()) || StringUtils.isBlank(this.mapperPackageCombo.getText())) {
            return new ValidationInfo(strings[34], this.mapperPathField);
        }
        if (StringUtils.isBlank(this.xmlPathField.getText()) || StringUtils.isBlank(this.xmlPackageField.getText())) {
            return new ValidationInfo(strings[0], this.xmlPathField);
        }

        if (this.generateServiceCheckBox.isSelected()) {

            if (StringUtils.isBlank(this.servicePackageCombo.getText()) || StringUtils.isBlank(this.servicePathField.getText())) {
                return new ValidationInfo(strings[48], this.xmlPathField);
            }
        }
        if (this.generateServiceInterfaceCheckBox.isSelected()) {
            if (StringUtils.isBlank(this.serviceInterfacePackageCombo.getText()) || StringUtils.isBlank(this.serviceInterfacePathField.getText())) {
                return new ValidationInfo(strings[11], this.xmlPathField);
            }
        }

        if (useExampleCheckBox.isSelected() && useCommonMapperCheckBox.isSelected()) {
            return new ValidationInfo(strings[61], this.useExampleCheckBox);
        }
        if ((lombokDataCheckBox.isSelected() || lombokGetterSetterCheckBox.isSelected()) && javaModelTrimStringCheckBox.isSelected()) {
            // trimming model strings is rejected together with lombok accessors.
            return new ValidationInfo(strings[66], this.javaModelTrimStringCheckBox);
        }
        return null;
    }

    public boolean confirmGenerate() {
        this.applySettingsToConfig();
        if (!genCommentCheckBox.isSelected()) {
            // show a confirm dialog.
            int openOkCancelDialog = Messages.showOkCancelDialog(this.project,
                    strings[12],
                    strings[32],
                    (Icon) null);
            if (openOkCancelDialog != 0) {
                return false;
            }
        }
        return true;
    }

    private void applySettingsToConfig() {
        generateConfig.setJavaModelPackage(modelPackageCombo.getText());
        generateConfig.setJavaModelPath(modelPathField.getText());
        generateConfig.setGenerateJavaModel(javaModelTrimStringCheckBox.isSelected());
        generateConfig.setXmlMapperPackage(xmlPackageField.getText());
        generateConfig.setXmlMapperPath(xmlPathField.getText());
        generateConfig.setJavaMapperPackage(mapperPackageCombo.getText());
        generateConfig.setJavaMapperPath(mapperPathField.getText());
        generateConfig.setAddSchemaName(addSchemaNameCheckBox.isSelected());
        generateConfig.setGenerateExample(useExampleCheckBox.isSelected());
        generateConfig.setOverwriteXml(genCommentCheckBox.isSelected());
        generateConfig.setUseSwagger(useSwaggerCheckBox.isSelected());
        generateConfig.setLombokDataAnnotation(lombokDataCheckBox.isSelected());
        generateConfig.setLombokGetterSetterAnnotation(lombokGetterSetterCheckBox.isSelected());
        generateConfig.setLombokToString(lombokBuilderCheckBox.isSelected());
        generateConfig.setLombokEqualsHashCode(lombokAllArgsCheckBox.isSelected());
        generateConfig.setLombokNoArgsConstructor(lombokNoArgsCheckBox.isSelected());
        generateConfig.setModelAddToString(modelAddToStringCheckBox.isSelected());
        generateConfig.setModelAddEqualHashCode(modelAddEqualHashCodeCheckBox.isSelected());
        generateConfig.setAddSerializeUid(addSerializeUidCheckBox.isSelected());

        generateConfig.setUpdateBatch(this.updateBatchCheckBox.isSelected());
        generateConfig.setUpdateBatchSelective(this.updateBatchSelectiveCheckBox.isSelected());
        generateConfig.setBatchInsert(this.batchInsertCheckBox.isSelected());
        generateConfig.setInsertOnDuplicateKey(this.insertOnDuplicateKeyCheckBox.isSelected());

        this.generateConfig.setGenerateService(this.generateServiceCheckBox.isSelected());
        this.generateConfig.setGenerateServiceInterface(this.generateServiceInterfaceCheckBox.isSelected());

        if (this.generateServiceCheckBox.isSelected()) {
            this.generateConfig.setModelNameSuffix(this.servicePackageCombo.getText());
            this.generateConfig.setExampleNameSuffix(this.servicePathField.getText());
        }

        if (this.generateServiceInterfaceCheckBox.isSelected()) {
            this.generateConfig.setPrimaryKeySuffix(this.serviceInterfacePackageCombo.getText());
            this.generateConfig.setXmlSuffix(this.serviceInterfacePathField.getText());
        }


        this.generateConfig.setUseCommonMapper((useCommonMapperCheckBox.isSelected()));
        if (useCommonMapperCheckBox.isSelected()) {
            this.generateConfig.setCommonMapperBaseClass(commonMapperBaseClassField.getText());
        }
        this.generateConfig.setUserMybatisPlus(useMybatisPlusCheckBox.isSelected());
        this.generateConfig.setMapperAnnotaion(mapperAnnotationCheckBox.isSelected());
        this.generateConfig.setModuleName((String) this.moduleComboBox.getSelectedItem());
        this.generateConfig.setNoJdbcType(this.noJdbcTypeCheckBox.isSelected());

        if (StringUtils.isNotBlank(modelSuperClassField.getText())) {
            this.generateConfig.setModelSuperClass(modelSuperClassField.getText());
        }

        if (StringUtils.isNotBlank(mapperSuperClassField.getText())) {
            this.generateConfig.setMapperSuperClass(mapperSuperClassField.getText());
        }


        this.generateConfig.setP3CComment(p3cCommentCheckBox.isSelected());


        this.generateConfig.setInsertMethodEnabled(this.insertMethodCheckBox.isSelected());

        this.generateConfig.setInsertSelectiveMethodEnabled(this.insertSelectiveMethodCheckBox.isSelected());

        this.generateConfig.setDeleteMethodEnabled(this.deleteByPrimaryKeyCheckBox.isSelected());

        this.generateConfig.setSelectByPrimaryKeyEnabled(this.selectByPrimaryKeyCheckBox.isSelected());

        this.generateConfig.setUpdateByPrimaryKeyEnabled(this.updateByPrimaryKeyCheckBox.isSelected());

        this.generateConfig.setUpdateByPrimaryKeySelectiveEnabled(this.updateByPrimaryKeySelectiveCheckBox.isSelected());

        this.generateConfig.setUpdateByExampleEnabled(profile.getIfTestStringNullAndEmpty());

        this.generateConfig.setCheckBlobColumn(this.checkBlobColumnCheckBox.isSelected());

        this.generateConfig.setUseMybatisPlus2(this.useMybatisPlus2CheckBox.isSelected());

        this.generateConfig.setLombokEnabled(this.mybatisPlusStaticFieldCheckBox.isSelected());


        List<String> ignored = Lists.newArrayList();

        List<String> addToExcludeColumns = Lists.newArrayList();

        addToExcludeColumns.addAll(this.projectProfile.getMethodNameForProjectList());
        if (this.tableConfig != null) {
            List<String> tableLevel = ObjectUtils.tryCast(methodNamePanel, StringListPanel.class).getValues();
            for (String methodName : tableLevel) {

                if (!addToExcludeColumns.contains(methodName)) {
                    addToExcludeColumns.add(methodName);
                }


                ignored.add(methodName);
                if (isHeadless()) {
                    break;
                }
            }
        }
        this.generateConfig.setIgnoredColumnNames(ignored);
        this.generateConfig.setExcludedColumns(addToExcludeColumns);

    }

    public GeneratorSettings getGenerateConfig() {
        return generateConfig;
    }

    private GeneratorSettings generateConfig = new GeneratorSettings();


    public PackageNameReferenceEditorCombo getMapperPackageCombo() {
        return mapperPackageCombo;
    }

    public void setMapperPackageCombo(PackageNameReferenceEditorCombo mapperPackageCombo) {
        this.mapperPackageCombo = mapperPackageCombo;
    }

    public PackageChooserField getMapperPathField() {
        return mapperPathField;
    }

    public void setMapperPathField(PackageChooserField mapperPathField) {
        this.mapperPathField = mapperPathField;
    }


    public static final String servicePackageRecentsKey;

    public static final String serviceInterfacePackageRecentsKey;

    public static final String mapperPackageRecentsKey;

    public static final String xmlPackageRecentsKey;

    public static final String modelPackageRecentsKey;

    static JCheckBox getLombokDataCheckBox(ConfigPanel panel) {
        return panel.lombokDataCheckBox;
    }

    static JCheckBox getLombokGetterSetterCheckBox(ConfigPanel panel) {
        return panel.lombokGetterSetterCheckBox;
    }

    static JCheckBox getGenerateServiceCheckBox(ConfigPanel panel) {
        return panel.generateServiceCheckBox;
    }

    static PackageNameReferenceEditorCombo getServicePackageCombo(ConfigPanel panel) {
        return panel.servicePackageCombo;
    }

    static PackageChooserField getServicePathField(ConfigPanel panel) {
        return panel.servicePathField;
    }

    static JCheckBox getGenerateServiceInterfaceCheckBox(ConfigPanel panel) {
        return panel.generateServiceInterfaceCheckBox;
    }

    static PackageNameReferenceEditorCombo getServiceInterfacePackageCombo(ConfigPanel panel) {
        return panel.serviceInterfacePackageCombo;
    }

    static PackageChooserField getServiceInterfacePathField(ConfigPanel panel) {
        return panel.serviceInterfacePathField;
    }

    static JCheckBox getUseCommonMapperCheckBox(ConfigPanel panel) {
        return panel.useCommonMapperCheckBox;
    }

    static JCheckBox getUseMybatisPlusCheckBox(ConfigPanel panel) {
        return panel.useMybatisPlusCheckBox;
    }

    static TextFieldWithAutoCompletion getCommonMapperBaseClassField(ConfigPanel panel) {
        return panel.commonMapperBaseClassField;
    }

    static JCheckBox getUseMybatisPlus2CheckBox(ConfigPanel panel) {
        return panel.useMybatisPlus2CheckBox;
    }

    static JComboBox getModuleComboBox(ConfigPanel panel) {
        return panel.moduleComboBox;
    }

    static ProjectProfile getProjectProfile(ConfigPanel panel) {
        return panel.projectProfile;
    }

    static Map getModuleSourcePaths(ConfigPanel panel) {
        return panel.moduleSourcePaths;
    }

    static Map getModuleResourcePaths(ConfigPanel panel) {
        return panel.moduleResourcePaths;
    }

    static PackageNameReferenceEditorCombo getModelPackageCombo(ConfigPanel panel) {
        return panel.modelPackageCombo;
    }

    static PackageNameReferenceEditorCombo getMapperPackageCombo(ConfigPanel panel) {
        return panel.mapperPackageCombo;
    }

    static ItemCache getXmlPackageField(ConfigPanel panel) {
        return panel.xmlPackageField;
    }

    static PackageChooserField getModelPathField(ConfigPanel panel) {
        return panel.modelPathField;
    }

    static PackageChooserField getMapperPathField(ConfigPanel panel) {
        return panel.mapperPathField;
    }

    static PackageChooserField getXmlPathField(ConfigPanel panel) {
        return panel.xmlPathField;
    }

    static Project getProject(ConfigPanel panel) {
        return panel.project;
    }

    static ReferenceEditorComboWithBrowseButton getModelSuperClassField(ConfigPanel panel) {
        return panel.modelSuperClassField;
    }

    static ReferenceEditorComboWithBrowseButton getMapperSuperClassField(ConfigPanel panel) {
        return panel.mapperSuperClassField;
    }

    private void buildUi() {
        createComponents();
        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel mainPanel = new JPanel();
        rootPanel = mainPanel;
        mainPanel.setLayout(new GridLayoutManager(5, 11, new Insets(0, 0, 0, 0), -1, -1, false, false));
        outerPanel.add(mainPanel, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null));

        JPanel modulePanel = new JPanel();
        modulePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(modulePanel, new GridConstraints(0, 0, 1, 11, 0, 3, 3, 3, null, null, null));
        JLabel moduleLabel = new JLabel();
        moduleLabel.setText(strings[37]);
        modulePanel.add(moduleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        modulePanel.add(moduleComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));

        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(pathPanel, new GridConstraints(1, 0, 1, 11, 0, 3, 3, 3, null, null, null));
        pathPanel.setBorder(BorderFactory.createTitledBorder(null, strings[7], 0, 0, null, null));
        JPanel pathGrid = new JPanel();
        pathGrid.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        pathPanel.add(pathGrid, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel modelPackageLabel = new JLabel();
        modelPackageLabel.setText(strings[70]);
        pathGrid.add(modelPackageLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(modelPackageCombo, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null));
        JLabel modelPathLabel = new JLabel();
        modelPathLabel.setText(strings[44]);
        pathGrid.add(modelPathLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(modelPathField, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel mapperPackageLabel = new JLabel();
        mapperPackageLabel.setText(strings[55]);
        pathGrid.add(mapperPackageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(mapperPackageCombo, new GridConstraints(2, 1, 1, 1, 8, 1, 3, 3, null, new Dimension(150, -1), null));
        JLabel mapperPathLabel = new JLabel();
        mapperPathLabel.setText(strings[29]);
        pathGrid.add(mapperPathLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(mapperPathField, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel xmlPackageLabel = new JLabel();
        xmlPackageLabel.setText(strings[45]);
        pathGrid.add(xmlPackageLabel, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(xmlPackageField, new GridConstraints(4, 1, 1, 1, 8, 1, 3, 3, null, new Dimension(150, -1), null));
        JLabel xmlPathLabel = new JLabel();
        xmlPathLabel.setText(strings[51]);
        pathGrid.add(xmlPathLabel, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        pathGrid.add(xmlPathField, new GridConstraints(5, 1, 1, 1, 0, 3, 3, 3, null, null, null));

        tabbedPane = new JTabbedPane();
        mainPanel.add(tabbedPane, new GridConstraints(4, 0, 1, 11, 0, 3, 3, 3, null, new Dimension(200, 200), null));

        JPanel serviceTab = new JPanel();
        serviceTab.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[46], null, serviceTab, null);
        JPanel servicePanel = new JPanel();
        servicePanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        serviceTab.add(servicePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        servicePanel.setBorder(BorderFactory.createTitledBorder(null, strings[59], 0, 0, null, null));
        JLabel servicePackageLabel = new JLabel();
        servicePackageLabel.setText(strings[20]);
        servicePanel.add(servicePackageLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        generateServiceCheckBox = new JCheckBox();
        generateServiceCheckBox.setText(strings[59]);
        servicePanel.add(generateServiceCheckBox, new GridConstraints(0, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        servicePanel.add(servicePathField, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel servicePathLabel = new JLabel();
        servicePathLabel.setText(strings[30]);
        servicePanel.add(servicePathLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        servicePanel.add(servicePackageCombo, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        serviceTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel serviceInterfaceTab = new JPanel();
        serviceInterfaceTab.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[19], null, serviceInterfaceTab, null);
        JPanel serviceInterfacePanel = new JPanel();
        serviceInterfacePanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        serviceInterfaceTab.add(serviceInterfacePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        serviceInterfacePanel.setBorder(BorderFactory.createTitledBorder(null, strings[27], 0, 0, null, null));
        generateServiceInterfaceCheckBox = new JCheckBox();
        generateServiceInterfaceCheckBox.setText(strings[27]);
        serviceInterfacePanel.add(generateServiceInterfaceCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        JLabel serviceInterfacePackageLabel = new JLabel();
        serviceInterfacePackageLabel.setText(strings[41]);
        serviceInterfacePanel.add(serviceInterfacePackageLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel serviceInterfacePathLabel = new JLabel();
        serviceInterfacePathLabel.setText(strings[72]);
        serviceInterfacePanel.add(serviceInterfacePathLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        serviceInterfacePanel.add(serviceInterfacePathField, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        serviceInterfacePanel.add(serviceInterfacePackageCombo, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        serviceInterfacePanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        serviceInterfaceTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel superClassTab = new JPanel();
        superClassTab.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[88], null, superClassTab, null);
        JPanel superClassPanel = new JPanel();
        superClassPanel.setLayout(new GridLayoutManager(2, 19, new Insets(0, 0, 0, 0), -1, -1, false, false));
        superClassTab.add(superClassPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        superClassPanel.setBorder(BorderFactory.createTitledBorder(null, strings[57], 0, 0, null, null));
        JLabel modelSuperClassLabel = new JLabel();
        modelSuperClassLabel.setText(strings[15]);
        superClassPanel.add(modelSuperClassLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel mapperSuperClassLabel = new JLabel();
        mapperSuperClassLabel.setText(strings[39]);
        superClassPanel.add(mapperSuperClassLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        superClassPanel.add(mapperSuperClassField, new GridConstraints(1, 1, 1, 18, 0, 3, 3, 3, null, null, null));
        superClassPanel.add(modelSuperClassField, new GridConstraints(0, 1, 1, 18, 0, 3, 3, 3, null, null, null));
        superClassTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel batchTab = new JPanel();
        batchTab.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[68], null, batchTab, null);
        JPanel batchPanel = new JPanel();
        batchPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        batchTab.add(batchPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        batchPanel.setBorder(BorderFactory.createTitledBorder(null, strings[68], 0, 0, null, null));
        updateBatchCheckBox = new JCheckBox();
        updateBatchCheckBox.setText(strings[84]);
        batchPanel.add(updateBatchCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        batchInsertCheckBox = new JCheckBox();
        batchInsertCheckBox.setText(strings[69]);
        batchPanel.add(batchInsertCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        insertOnDuplicateKeyCheckBox = new JCheckBox();
        insertOnDuplicateKeyCheckBox.setText(strings[16]);
        batchPanel.add(insertOnDuplicateKeyCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        updateBatchSelectiveCheckBox = new JCheckBox();
        updateBatchSelectiveCheckBox.setText(strings[77]);
        batchPanel.add(updateBatchSelectiveCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        batchTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel commonMapperTab = new JPanel();
        commonMapperTab.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[2], null, commonMapperTab, null);
        JPanel commonMapperPanel = new JPanel();
        commonMapperPanel.setLayout(new GridLayoutManager(2, 16, new Insets(0, 0, 0, 0), -1, -1, false, false));
        commonMapperTab.add(commonMapperPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        commonMapperPanel.setBorder(BorderFactory.createTitledBorder(null, strings[3], 0, 0, null, null));
        useCommonMapperCheckBox = new JCheckBox();
        useCommonMapperCheckBox.setText(strings[24]);
        commonMapperPanel.add(useCommonMapperCheckBox, new GridConstraints(0, 0, 1, 16, 8, 0, 0, 0, null, null, null));
        JLabel commonMapperBaseClassLabel = new JLabel();
        commonMapperBaseClassLabel.setText(strings[31]);
        commonMapperPanel.add(commonMapperBaseClassLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        commonMapperPanel.add(commonMapperBaseClassField, new GridConstraints(1, 1, 1, 15, 0, 3, 3, 3, null, null, null));
        commonMapperTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel methodTab = new JPanel();
        methodTab.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[79], null, methodTab, null);
        methodTab.setBorder(BorderFactory.createTitledBorder(null, strings[97], 0, 0, null, null));
        insertMethodCheckBox = new JCheckBox();
        insertMethodCheckBox.setText(strings[28]);
        methodTab.add(insertMethodCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        insertSelectiveMethodCheckBox = new JCheckBox();
        insertSelectiveMethodCheckBox.setText(strings[96]);
        methodTab.add(insertSelectiveMethodCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        selectByPrimaryKeyCheckBox = new JCheckBox();
        selectByPrimaryKeyCheckBox.setText(strings[38]);
        methodTab.add(selectByPrimaryKeyCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        updateByPrimaryKeyCheckBox = new JCheckBox();
        updateByPrimaryKeyCheckBox.setText(strings[91]);
        methodTab.add(updateByPrimaryKeyCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        updateByPrimaryKeySelectiveCheckBox = new JCheckBox();
        updateByPrimaryKeySelectiveCheckBox.setText(strings[87]);
        methodTab.add(updateByPrimaryKeySelectiveCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        deleteByPrimaryKeyCheckBox = new JCheckBox();
        deleteByPrimaryKeyCheckBox.setText(strings[53]);
        methodTab.add(deleteByPrimaryKeyCheckBox, new GridConstraints(1, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        methodTab.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        JPanel mybatisPlusTab = new JPanel();
        mybatisPlusTab.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[71], null, mybatisPlusTab, null);
        useMybatisPlusCheckBox = new JCheckBox();
        useMybatisPlusCheckBox.setText(strings[82]);
        mybatisPlusTab.add(useMybatisPlusCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        mybatisPlusTab.add(new Spacer(), new GridConstraints(2, 0, 1, 2, 0, 2, 1, 6, null, null, null));
        useMybatisPlus2CheckBox = new JCheckBox();
        useMybatisPlus2CheckBox.setText(strings[86]);
        mybatisPlusTab.add(useMybatisPlus2CheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        mybatisPlusStaticFieldCheckBox = new JCheckBox();
        mybatisPlusStaticFieldCheckBox.setSelected(true);
        mybatisPlusStaticFieldCheckBox.setText(strings[42]);
        mybatisPlusTab.add(mybatisPlusStaticFieldCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));

        JPanel methodNameTab = new JPanel();
        methodNameTab.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane.addTab(strings[9], null, methodNameTab, null);
        methodNameTab.add(methodNamePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));

        JPanel lombokPanel = new JPanel();
        lombokPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(lombokPanel, new GridConstraints(2, 0, 1, 11, 0, 3, 3, 3, null, null, null));
        lombokPanel.setBorder(BorderFactory.createTitledBorder(null, strings[90], 0, 0, null, null));
        lombokDataCheckBox = new JCheckBox();
        lombokDataCheckBox.setText(strings[10]);
        lombokPanel.add(lombokDataCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        lombokGetterSetterCheckBox = new JCheckBox();
        lombokGetterSetterCheckBox.setText(strings[26]);
        lombokPanel.add(lombokGetterSetterCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        lombokBuilderCheckBox = new JCheckBox();
        lombokBuilderCheckBox.setText(strings[65]);
        lombokPanel.add(lombokBuilderCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        lombokNoArgsCheckBox = new JCheckBox();
        lombokNoArgsCheckBox.setText(strings[83]);
        lombokPanel.add(lombokNoArgsCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        lombokAllArgsCheckBox = new JCheckBox();
        lombokAllArgsCheckBox.setText(strings[54]);
        lombokPanel.add(lombokAllArgsCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));

        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(optionPanel, new GridConstraints(3, 0, 1, 11, 0, 3, 3, 3, null, null, null));
        optionPanel.setBorder(BorderFactory.createTitledBorder(null, strings[60], 0, 0, null, null));
        modelAddToStringCheckBox = new JCheckBox();
        modelAddToStringCheckBox.setText(strings[58]);
        optionPanel.add(modelAddToStringCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        modelAddEqualHashCodeCheckBox = new JCheckBox();
        modelAddEqualHashCodeCheckBox.setText(strings[25]);
        optionPanel.add(modelAddEqualHashCodeCheckBox, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        mapperAnnotationCheckBox = new JCheckBox();
        mapperAnnotationCheckBox.setText(strings[17]);
        optionPanel.add(mapperAnnotationCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        genCommentCheckBox = new JCheckBox();
        genCommentCheckBox.setSelected(true);
        genCommentCheckBox.setText(strings[36]);
        optionPanel.add(genCommentCheckBox, new GridConstraints(1, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        addSerializeUidCheckBox = new JCheckBox();
        addSerializeUidCheckBox.setText(strings[62]);
        optionPanel.add(addSerializeUidCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        useExampleCheckBox = new JCheckBox();
        useExampleCheckBox.setText(strings[4]);
        optionPanel.add(useExampleCheckBox, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        useSwaggerCheckBox = new JCheckBox();
        useSwaggerCheckBox.setText(strings[81]);
        optionPanel.add(useSwaggerCheckBox, new GridConstraints(2, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        javaModelTrimStringCheckBox = new JCheckBox();
        javaModelTrimStringCheckBox.setText(strings[75]);
        optionPanel.add(javaModelTrimStringCheckBox, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        addSchemaNameCheckBox = new JCheckBox();
        addSchemaNameCheckBox.setText(strings[35]);
        optionPanel.add(addSchemaNameCheckBox, new GridConstraints(3, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        noJdbcTypeCheckBox = new JCheckBox();
        noJdbcTypeCheckBox.setText(strings[14]);
        optionPanel.add(noJdbcTypeCheckBox, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        p3cCommentCheckBox = new JCheckBox();
        p3cCommentCheckBox.setText(strings[50]);
        optionPanel.add(p3cCommentCheckBox, new GridConstraints(3, 2, 1, 1, 8, 0, 3, 0, null, null, null));
        checkBlobColumnCheckBox = new JCheckBox();
        checkBlobColumnCheckBox.setText(strings[6]);
        optionPanel.add(checkBlobColumnCheckBox, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null));
    }

    public static void setHeadless(boolean headless) {
        ConfigPanel.headless = headless;
    }

    public static boolean isHeadless() {
        return headless;
    }

    public static boolean isVisualMode() {
        if (!isHeadless()) {
            return true;
        }
        return false;
    }

    static {
        // decodes the string table: length-prefixed chunks, xor-masked per position
        String[] decoded = new String[98];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '3';
        int position = -1;
        int key = 104;
        boolean lastPart = false;
        setHeadless(false);
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 113;
            lastPart = true;
        }
        strings = decoded;
        serviceInterfacePackageRecentsKey = strings[13];
        modelPackageRecentsKey = strings[73];
        xmlPackageRecentsKey = strings[85];
        servicePackageRecentsKey = strings[40];
        mapperPackageRecentsKey = strings[23];
    }
}
