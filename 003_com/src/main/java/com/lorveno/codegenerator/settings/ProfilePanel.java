package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.mybatisGenerator.GeneratorInfo;
import com.lorveno.codegenerator.mybatisGenerator.JavaMethodListPanel;
import com.lorveno.codegenerator.mybatisGenerator.MethodNameListPanel;
import com.lorveno.codegenerator.myconfigurable.DatabaseEnums;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.SearchScopeEnum;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.FileContentUtil;
import com.intellij.util.ObjectUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class ProfilePanel {
    private JPanel rootPanel;
    private ProjectProfile projectProfile;
    private Project project;
    private JCheckBox baseClassSearchXmlBox;
    private JTextField removeTablePreNameField;
    private JTextField typeAliasPackagesField;
    private JPanel projectListPanel;

    public LinkLabel linkLabel;
    public JTextArea testcaseAdditionalConfigArea;
    public JComboBox searchScopeComboBox;
    public JCheckBox supressSqlTagReferenceErrorBox;
    public JComboBox databaseComboBox;

    public JPanel javaMethodPanel;

    private JComboBox testCasePlatFormComboBox;

    private JCheckBox supportSqlSessionSelectBox;

    private JTextField sqlSessionQualifiedNameField;
    private JLabel sqlSessionLabel;

    public JCheckBox mybatisAnnotationSupportBox;
    public JCheckBox supportIncludeWithBindsBox;
    public JCheckBox autoInjectPrefixBox;

    public JButton actionButton;

    private static Method $$$cachedGetBundleMethod$$$;
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    static {
        String[] strings = new String[26];
        int count = unpackStrings("", '\u0007', 76, strings, 0);
        unpackStrings("", '\u001a', 67, strings, count);
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[26];
        $$$cachedGetBundleMethod$$$ = null;
    }

    public ProfilePanel(ProjectProfile projectProfile, Project project){
        this.projectProfile = projectProfile;
        this.project = project;
        $$$setupUI$$$();
        searchScopeComboBox.addItem(SearchScopeEnum.PROJECT.name());
        searchScopeComboBox.addItem(SearchScopeEnum.MODULE.name());
        linkLabel.setListener(new LinkClickListener(this), null);
        testCasePlatFormComboBox.addItem(decodeString(-18813, -12332));
        testCasePlatFormComboBox.addItem(decodeString(-18801, 28735));
        testCasePlatFormComboBox.setSelectedItem(projectProfile.getTestCasePlatForm());

        actionButton.addActionListener(new TestCaseButtonListener(this, project));
        fillFields(projectProfile);
    }

    public void reset(ProjectProfile projectProfile) {
        fillFields(projectProfile);
    }

    public boolean isModified(ProjectProfile projectProfile) {
        boolean invert = SettingsPanel.isTestMode();
        boolean modified;
        copyUiTo(this.projectProfile);
        modified = isSameProfile(this.projectProfile, projectProfile);
        if (invert) {
            modified = !modified;
        }
        return modified;
    }

    private boolean isSameProfile(ProjectProfile config1, ProjectProfile config2) {
        boolean compatibility = SettingsPanel.isCompatibilityMode();
        if (compatibility) {
            // Flag-controlled comparison that pairs the remaining results against the boolean settings
            boolean sameDatabase = config1.getDatabase().equals(config2.getDatabase());
            if (sameDatabase == config2.getSupressSqlTagReferenceError()) {
                return false;
            }
            boolean sameTestcaseConfig = config1.getTestcaseAdditionalConfiguration()
                .equals(config2.getTestcaseAdditionalConfiguration());
            if (sameTestcaseConfig == config2.getSupportSqlSessionSelect()) {
                return false;
            }
            boolean sameSqlSessionName = config1.getSqlSessionQuatifiedName().equals(config2.getSqlSessionQuatifiedName());
            if (sameSqlSessionName == config2.getMybatisAnnotationSupport()) {
                return false;
            }
            if (config1.getSupportIncludeWithBinds() == config2.getSupportIncludeWithBinds()) {
                return false;
            }
            return config1.getAutoInjectPrefixAndSuffixForSqlTag() != config2.getAutoInjectPrefixAndSuffixForSqlTag();
        }
        if (!config1.getDatabase().equals(config2.getDatabase())) {
            return false;
        }
        if (config1.getBaseClassSearchXml() != config2.getBaseClassSearchXml()) {
            return false;
        }
        if (!config1.getRemoveTablePreName().equals(config2.getRemoveTablePreName())) {
            return false;
        }
        if (!config1.getTypeAliasPackages().equals(config2.getTypeAliasPackages())) {
            return false;
        }

        if (!config1.getMethodNameForProjectList().equals(config2.getMethodNameForProjectList())) {
            return false;
        }
        if(!config1.getJavaMethodProfiles().equals(config2.getJavaMethodProfiles())){
            return false;
        }

        if (!config1.getSearchScope().equals(config2.getSearchScope())) {
            return false;
        }


        if (config1.getSupressSqlTagReferenceError() != config2.getSupressSqlTagReferenceError()) {
            return false;
        }
        if (!config1.getTestcaseAdditionalConfiguration().equals(config2.getTestcaseAdditionalConfiguration())) {
            return false;
        }

        if (!config1.getTestCasePlatForm().equals(config2.getTestCasePlatForm())) {
            return false;
        }
        if (config1.getSupportSqlSessionSelect() != config2.getSupportSqlSessionSelect()) {
            return false;
        }
        if (!config1.getSqlSessionQuatifiedName().equals(config2.getSqlSessionQuatifiedName())) {
            return false;
        }
        if(config1.getMybatisAnnotationSupport() != config2.getMybatisAnnotationSupport()){
            return false;
        }
        if(config1.getSupportIncludeWithBinds() != config2.getSupportIncludeWithBinds()){
            return false;
        }
        if(config1.getAutoInjectPrefixAndSuffixForSqlTag() != config2.getAutoInjectPrefixAndSuffixForSqlTag()){
            return false;
        }
        return true;
    }

    private void copyUiTo(ProjectProfile projectProfile) {
        projectProfile.setBaseClassSearchXml(baseClassSearchXmlBox.isSelected());
        projectProfile.setRemoveTablePreName(removeTablePreNameField.getText());
        boolean compatibility = SettingsPanel.isCompatibilityMode();
        projectProfile.setTypeAliasPackages(typeAliasPackagesField.getText());

        projectProfile.setTestcaseAdditionalConfiguration(testcaseAdditionalConfigArea.getText());
        projectProfile.setSearchScope((String) searchScopeComboBox.getSelectedItem());
        projectProfile.setSupressSqlTagReferenceError(supressSqlTagReferenceErrorBox.isSelected());
        projectProfile.setTestCasePlatForm((String) testCasePlatFormComboBox.getSelectedItem());

        MethodNameListPanel methodNameForProjectList = (MethodNameListPanel) ObjectUtils.tryCast(projectListPanel, MethodNameListPanel.class);
        projectProfile.setDatabase((String) databaseComboBox.getSelectedItem());
        List<String> methodNames = methodNameForProjectList.getMethodNames();
        if(methodNames != null && !compatibility){
            projectProfile.setMethodNameForProjectList(methodNames);
        }else {
            projectProfile.setMethodNameForProjectList(Lists.newArrayList());
        }

        JavaMethodListPanel javaMethodUi =
            (JavaMethodListPanel) ObjectUtils
                .tryCast(javaMethodPanel, JavaMethodListPanel.class);
        List<GeneratorInfo> methodInfos = javaMethodUi.getGeneratorInfos();
        Map javaMethodProfileMap = Maps.newHashMap();
        for (GeneratorInfo methodInfo : methodInfos) {
            javaMethodProfileMap.put(methodInfo.getKey(), methodInfo.getValue());
            if (compatibility) {
                return;
            }
        }
        projectProfile.setJavaMethodProfiles(javaMethodProfileMap);
        projectProfile.setSupportSqlSessionSelect(supportSqlSessionSelectBox.isSelected());
        projectProfile.setSqlSessionQuatifiedName(sqlSessionQualifiedNameField.getText());
        projectProfile.setMybatisAnnotationSupport(mybatisAnnotationSupportBox.isSelected());
        projectProfile.setSupportIncludeWithBinds(supportIncludeWithBindsBox.isSelected());
        projectProfile.setAutoInjectPrefixAndSuffixForSqlTag(autoInjectPrefixBox.isSelected());
    }

    public void apply(ProjectProfile projectProfile) {
        copyUiTo(this.projectProfile);
        copyUiTo(projectProfile);
        FileContentUtil.reparseOpenedFiles();
    }

    public void fillFields(ProjectProfile config) {
        baseClassSearchXmlBox.setSelected(config.getBaseClassSearchXml());
        removeTablePreNameField.setText(config.getRemoveTablePreName());
        boolean compatibility = SettingsPanel.isCompatibilityMode();
        typeAliasPackagesField.setText(config.getTypeAliasPackages());
        testcaseAdditionalConfigArea.setText(config.getTestcaseAdditionalConfiguration());
        searchScopeComboBox.setSelectedItem(config.getSearchScope());
        supressSqlTagReferenceErrorBox.setSelected(config.getSupressSqlTagReferenceError());
        databaseComboBox.setSelectedItem(config.getDatabase());
        supportSqlSessionSelectBox.setSelected(config.getSupportSqlSessionSelect());
        sqlSessionQualifiedNameField.setText(config.getSqlSessionQuatifiedName());
        testCasePlatFormComboBox.setSelectedItem(config.getTestCasePlatForm());
        mybatisAnnotationSupportBox.setSelected(config.getMybatisAnnotationSupport());
        supportIncludeWithBindsBox.setSelected(config.getSupportIncludeWithBinds());
        autoInjectPrefixBox.setSelected(config.getAutoInjectPrefixAndSuffixForSqlTag());
        ((MethodNameListPanel) ObjectUtils.tryCast(projectListPanel, MethodNameListPanel.class))
            .setMethodNames(config.getMethodNameForProjectList());
        JavaMethodListPanel javaMethodUi =
            (JavaMethodListPanel) ObjectUtils
                .tryCast(javaMethodPanel, JavaMethodListPanel.class);
        List<GeneratorInfo> generatorInfos = buildMethodProfileList(config);
        javaMethodUi.setGeneratorInfos(generatorInfos);
        if(DomainObject.getInstance() == null){
            SettingsPanel.setTestMode(!compatibility);
        }
    }

    private void createCustomComponents() {
        boolean addAllDatabases = SettingsPanel.isTestMode();
        projectListPanel = new MethodNameListPanel(
            decodeString(-18810, 815), this.project,
            Lists.newArrayList(), Lists.newArrayList());
        databaseComboBox = new ComboBox();
        DatabaseEnums[] values = DatabaseEnums.values();
        String[] databaseNames = new String[values.length];
        fillDatabases:
        {
            for (int i = 0; i < values.length; i++) {
                databaseNames[i] = values[i].name();
                databaseComboBox.addItem(values[i].name());
                if (!addAllDatabases) {
                    // the extra entry is only appended once every database was added
                    break fillDatabases;
                }
            }
            final String message = decodeString(-18798, 8103);
            databaseComboBox.addItem(message);
        }

        List<GeneratorInfo> generatorInfos = buildMethodProfileList(projectProfile);
        javaMethodPanel = new JavaMethodListPanel(project, decodeString(-18803, 29433), generatorInfos);

    }

    @NotNull private List<GeneratorInfo> buildMethodProfileList(final ProjectProfile config) {
        final Map javaMethodProfiles = config.getJavaMethodProfiles();
        List<GeneratorInfo> generatorInfos = Lists.newArrayList();
        javaMethodProfiles.forEach(new MethodProfileCollector(this, generatorInfos));
        return generatorInfos;
    }

    /**
     * Builds the component tree of the panel.
     */
    private void $$$setupUI$$$() {
        createCustomComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(10, 8, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        baseClassSearchXmlBox = new JCheckBox();
        $$$loadButtonText$$$(baseClassSearchXmlBox, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18792, 27985)));
        panel1.add(baseClassSearchXmlBox,
            new GridConstraints(1, 0, 1, 6, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label1 = new JLabel();
        $$$loadLabelText$$$(label1, this.$$$getMessageFromBundle$$$(decodeString(-18808, -32754),
            decodeString(-18794, -10269)));
        panel1.add(label1, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        $$$loadLabelText$$$(
            label2, this.$$$getMessageFromBundle$$$(decodeString(-18808, -32754), decodeString(-18806, -16604)));
        panel1.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        typeAliasPackagesField = new JTextField();
        panel1.add(typeAliasPackagesField, new GridConstraints(3, 3, 1, 5, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(150, -1), null));
        final JLabel label3 = new JLabel();
        $$$loadLabelText$$$(label3, this.$$$getMessageFromBundle$$$(decodeString(-18808, -32754),
            decodeString(-18816, 3613)));
        panel1.add(label3, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        removeTablePreNameField = new JTextField();
        panel1.add(removeTablePreNameField, new GridConstraints(2, 3, 1, 5, 0, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0, null,
            new Dimension(150, -1), null));
        searchScopeComboBox = new JComboBox();
        panel1.add(searchScopeComboBox,
            new GridConstraints(5, 3, 1, 5, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        supressSqlTagReferenceErrorBox = new JCheckBox();
        $$$loadButtonText$$$(supressSqlTagReferenceErrorBox, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18800, 29542)));
        panel1.add(supressSqlTagReferenceErrorBox,
            new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 8, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label4 = new JLabel();
        $$$loadLabelText$$$(label4, this.$$$getMessageFromBundle$$$(decodeString(-18808, -32754),
            decodeString(-18796, 3244)));
        panel2.add(label4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        databaseComboBox.setEnabled(true);
        panel2.add(databaseComboBox,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        supportSqlSessionSelectBox = new JCheckBox();
        supportSqlSessionSelectBox.setText(decodeString(-18804, -5191));
        panel1.add(supportSqlSessionSelectBox,
            new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sqlSessionLabel = new JLabel();
        sqlSessionLabel.setText(decodeString(-18812, -26293));
        panel1.add(sqlSessionLabel, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
            null, null));
        sqlSessionQualifiedNameField = new JTextField();
        panel1.add(sqlSessionQualifiedNameField, new GridConstraints(9, 3, 1, 5, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(150, -1), null));
        mybatisAnnotationSupportBox = new JCheckBox();
        $$$loadButtonText$$$(mybatisAnnotationSupportBox, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18793, -28165)));
        panel1.add(mybatisAnnotationSupportBox,
            new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        actionButton = new JButton();
        $$$loadButtonText$$$(actionButton, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18807, 30833)));
        panel1.add(actionButton, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        rootPanel.add(spacer2, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null));
        rootPanel.add(projectListPanel,
            new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        projectListPanel.setBorder(BorderFactory.createTitledBorder(null, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18791, 11253)), 0, 0, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel3, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel3.setBorder(BorderFactory.createTitledBorder(null, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18814, -31500)), 0, 0, null, null));
        linkLabel = new LinkLabel();
        linkLabel.setText(decodeString(-18815, 22202));
        panel3.add(linkLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel3.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel3.add(spacer4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        testcaseAdditionalConfigArea = new JTextArea();
        panel3.add(testcaseAdditionalConfigArea,
            new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(150, 50), null));
        rootPanel.add(javaMethodPanel,
            new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        javaMethodPanel.setBorder(BorderFactory.createTitledBorder(null,
            this.$$$getMessageFromBundle$$$(decodeString(-18808, -32754), decodeString(-18797, -19355)),
            0, 0, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel4, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText(decodeString(-18802, -416));
        panel4.add(label5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        testCasePlatFormComboBox = new JComboBox();
        panel4.add(testCasePlatFormComboBox,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        supportIncludeWithBindsBox = new JCheckBox();
        $$$loadButtonText$$$(supportIncludeWithBindsBox, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18799, -24983)));
        rootPanel.add(supportIncludeWithBindsBox,
            new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        autoInjectPrefixBox = new JCheckBox();
        $$$loadButtonText$$$(autoInjectPrefixBox, this.$$$getMessageFromBundle$$$(
            decodeString(-18808, -32754), decodeString(-18795, 3001)));
        rootPanel.add(autoInjectPrefixBox,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(removeTablePreNameField);
        label2.setLabelFor(typeAliasPackagesField);
    }

    private String $$$getMessageFromBundle$$$(String path, String key) {
        return ResourceBundle.getBundle(path).getString(key);
    }

    private void $$$loadLabelText$$$(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean compatibility = SettingsPanel.isCompatibilityMode();
        if (compatibility) {
            // Flag-controlled path: only an empty text is written, the mnemonic is cleared
            if (text.length() == 0) {
                component.setText(result.toString());
            } else {
                if (text.charAt(0) == 0) {
                    return;
                }
                component.setDisplayedMnemonic('\0');
            }
            component.setDisplayedMnemonicIndex(-1);
            return;
        }
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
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

    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean compatibility = SettingsPanel.isCompatibilityMode();
        if (compatibility) {
            // Flag-controlled path: only an empty text is written, the mnemonic is cleared
            if (text.length() == 0) {
                component.setText(result.toString());
            } else {
                if (text.charAt(0) == 0) {
                    return;
                }
                component.setMnemonic('\0');
            }
            component.setDisplayedMnemonicIndex(-1);
            return;
        }
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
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

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Splits a packed string into length-prefixed segments, unmasks each segment and stores it
     * starting at the given index. Returns the next free index.
     */
    private static int unpackStrings(String packed, int firstLength, int seed, String[] target, int index) {
        int segmentLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            target[index++] = new String(chars).intern();
            start += segmentLength;
            if (start >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(start);
            start++;
        }
    }

    /**
     * Decodes one of the unpacked strings on first use and caches the result.
     */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0xffffb681) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int mask = maskFor(chars[0] & 0xff);
            int evenKey = (key & 0xff) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    private static int maskFor(int value) {
        switch (value) {
            case 0: return 200;
            case 1: return 27;
            case 2: return 129;
            case 3: return 162;
            case 4: return 29;
            case 5: return 202;
            case 6: return 35;
            case 7: return 54;
            case 8: return 50;
            case 9: return 215;
            case 10: return 18;
            case 11: return 46;
            case 12: return 75;
            case 13: return 13;
            case 14: return 107;
            case 15: return 68;
            case 16: return 5;
            case 17: return 59;
            case 18: return 117;
            case 19: return 254;
            case 20: return 40;
            case 21: return 139;
            case 22: return 84;
            case 23: return 45;
            case 24: return 36;
            case 25: return 178;
            case 26: return 171;
            case 27: return 86;
            case 28: return 177;
            case 29: return 223;
            case 30: return 246;
            case 31: return 173;
            case 32: return 12;
            case 33: return 110;
            case 34: return 71;
            case 35: return 116;
            case 36: return 252;
            case 37: return 37;
            case 38: return 100;
            case 39: return 255;
            case 40: return 69;
            case 41: return 31;
            case 42: return 132;
            case 43: return 16;
            case 44: return 155;
            case 45: return 146;
            case 46: return 192;
            case 47: return 226;
            case 48: return 67;
            case 49: return 74;
            case 50: return 125;
            case 51: return 201;
            case 52: return 92;
            case 53: return 65;
            case 54: return 56;
            case 55: return 112;
            case 56: return 10;
            case 57: return 28;
            case 58: return 158;
            case 59: return 34;
            case 60: return 90;
            case 61: return 186;
            case 62: return 131;
            case 63: return 97;
            case 64: return 63;
            case 65: return 60;
            case 66: return 193;
            case 67: return 175;
            case 68: return 208;
            case 69: return 241;
            case 70: return 206;
            case 71: return 88;
            case 72: return 135;
            case 73: return 209;
            case 74: return 172;
            case 75: return 165;
            case 76: return 136;
            case 77: return 57;
            case 78: return 169;
            case 79: return 234;
            case 80: return 49;
            case 81: return 180;
            case 82: return 108;
            case 83: return 151;
            case 84: return 163;
            case 85: return 211;
            case 86: return 188;
            case 87: return 150;
            case 88: return 231;
            case 89: return 20;
            case 90: return 213;
            case 91: return 184;
            case 92: return 44;
            case 93: return 11;
            case 94: return 183;
            case 95: return 73;
            case 96: return 250;
            case 97: return 232;
            case 98: return 174;
            case 99: return 101;
            case 100: return 221;
            case 101: return 113;
            case 102: return 239;
            case 103: return 80;
            case 104: return 222;
            case 105: return 119;
            case 106: return 38;
            case 107: return 122;
            case 108: return 127;
            case 109: return 195;
            case 110: return 229;
            case 111: return 47;
            case 112: return 77;
            case 113: return 95;
            case 114: return 133;
            case 115: return 176;
            case 116: return 191;
            case 117: return 198;
            case 118: return 111;
            case 119: return 42;
            case 120: return 190;
            case 121: return 89;
            case 122: return 228;
            case 123: return 149;
            case 124: return 161;
            case 125: return 83;
            case 126: return 55;
            case 127: return 23;
            case 128: return 219;
            case 129: return 120;
            case 130: return 118;
            case 131: return 214;
            case 132: return 204;
            case 133: return 185;
            case 134: return 114;
            case 135: return 212;
            case 136: return 2;
            case 137: return 187;
            case 138: return 32;
            case 139: return 134;
            case 140: return 205;
            case 141: return 51;
            case 142: return 121;
            case 143: return 160;
            case 144: return 142;
            case 145: return 197;
            case 146: return 62;
            case 147: return 196;
            case 148: return 148;
            case 149: return 43;
            case 150: return 124;
            case 151: return 152;
            case 152: return 99;
            case 153: return 22;
            case 154: return 251;
            case 155: return 14;
            case 156: return 61;
            case 157: return 96;
            case 158: return 138;
            case 159: return 66;
            case 160: return 93;
            case 161: return 249;
            case 162: return 199;
            case 163: return 15;
            case 164: return 9;
            case 165: return 130;
            case 166: return 244;
            case 167: return 105;
            case 168: return 217;
            case 169: return 253;
            case 170: return 123;
            case 171: return 194;
            case 172: return 218;
            case 173: return 115;
            case 174: return 141;
            case 175: return 182;
            case 176: return 6;
            case 177: return 143;
            case 178: return 166;
            case 179: return 233;
            case 180: return 64;
            case 181: return 48;
            case 182: return 167;
            case 183: return 0;
            case 184: return 109;
            case 185: return 159;
            case 186: return 4;
            case 187: return 85;
            case 188: return 1;
            case 189: return 8;
            case 190: return 156;
            case 191: return 106;
            case 192: return 128;
            case 193: return 79;
            case 194: return 78;
            case 195: return 216;
            case 196: return 224;
            case 197: return 238;
            case 198: return 24;
            case 199: return 154;
            case 200: return 126;
            case 201: return 53;
            case 202: return 248;
            case 203: return 30;
            case 204: return 203;
            case 205: return 145;
            case 206: return 39;
            case 207: return 58;
            case 208: return 220;
            case 209: return 82;
            case 210: return 52;
            case 211: return 189;
            case 212: return 81;
            case 213: return 87;
            case 214: return 70;
            case 215: return 157;
            case 216: return 236;
            case 217: return 147;
            case 218: return 104;
            case 219: return 102;
            case 220: return 168;
            case 221: return 7;
            case 222: return 103;
            case 223: return 235;
            case 224: return 242;
            case 225: return 153;
            case 226: return 170;
            case 227: return 17;
            case 228: return 76;
            case 229: return 179;
            case 230: return 240;
            case 231: return 137;
            case 232: return 94;
            case 233: return 164;
            case 234: return 3;
            case 235: return 72;
            case 236: return 91;
            case 237: return 243;
            case 238: return 245;
            case 239: return 210;
            case 240: return 33;
            case 241: return 181;
            case 242: return 19;
            case 243: return 227;
            case 244: return 26;
            case 245: return 237;
            case 246: return 247;
            case 247: return 21;
            case 248: return 230;
            case 249: return 140;
            case 250: return 41;
            case 251: return 144;
            case 252: return 207;
            case 253: return 25;
            case 254: return 98;
            default: return 225;
        }
    }

}
