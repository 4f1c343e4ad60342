package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.completion3.DateFormatter;
import com.lorveno.codegenerator.filetype.FileTypeResolver;
import com.lorveno.codegenerator.icon.IconType;
import com.lorveno.codegenerator.myconfigurable.DatabaseEnums;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.startup.ActiveProfileProvider;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SettingsPanel {
    private JPanel rootPanel;
    private JComboBox databaseComboBox;
    private JCheckBox generateMethodInServiceInterfaceCheckBox;
    private JCheckBox generateMethodInServiceCheckBox;
    private JComboBox iconNameComboBox;
    private JTextField statusField;
    private JButton testButton;
    JPanel resultPanel;
    private JCheckBox java8DateTimeCheckBox;
    private JCheckBox convertByteOrShortCheckBox;
    private JCheckBox ifTestNullAndEmptyCheckBox;
    private JCheckBox disableJdbcTypeCheckBox;
    private JTextField modelSuffixField;
    private JCheckBox foldGeneratedMethodCheckBox;
    private JCheckBox useActualParamNamesCheckBox;
    public JTextField skipParameterTypesField;
    public JCheckBox delimitAllColumnCheckBox;
    public JPanel delimitPanel;
    public JTextField methodNameSqlCommentField;
    private JCheckBox useNewIndexCheckBox;
    private JTextField selectMethodNameField;
    private JTextField insertMethodNameField;
    private JTextField updateMethodNameField;
    private JTextField deleteMethodNameField;
    public JTextField skipParamForAnalyzeField;
    public JCheckBox ifTestSameLineCheckBox;
    public JTextField ifTestSameLineLengthField;
    public JCheckBox foreachNoLineBreakCheckBox;
    public JCheckBox searchFieldReferenceCheckBox;
    public JCheckBox disableParamIndexCheckBox;
    public JComboBox formatterComboBox;
    public LinkLabel helpLinkLabel;
    public JCheckBox dontCheckResultMapCheckBox;
    public JTextField parsingMaxLevelField;
    public JCheckBox changeJavaIconCheckBox;
    public JCheckBox changeXmlIconCheckBox;
    public JPanel iconPanel;
    public JButton browseButton;
    private PluginState pluginState;
    private static Method reflectMethod;
    private static boolean testMode;
    private static final String[] stringTable;
    private static final String[] stringCache;

    static {
        String[] strings = new String[49];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        setTestMode(true);
        int pos = -1;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            strings[count++] = decodeChunk(chunk, 40);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = data.length();
        chunkLength = '\u0013';
        pos = -1;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            strings[count++] = decodeChunk(chunk, 66);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        stringTable = strings;
        stringCache = new String[49];
        reflectMethod = null;
    }

    private void populateComboBoxes() {
        iconNameComboBox = new ComboBox();
        boolean test = isTestMode();
        IconType[] iconTypes = IconType.values();
        int index = 0;
        while (true) {
            if (index < iconTypes.length) {
                iconNameComboBox.addItem(iconTypes[index].getName());
                index++;
                // without the flag only the first icon is added and the database box stays unset
                if (!test) {
                    break;
                }
                continue;
            }
            databaseComboBox = new ComboBox();
            break;
        }
        String[] databases = new String[DatabaseEnums.values().length];
        for (int i = 0; i < databases.length; i++) {
            databases[i] = DatabaseEnums.values()[i].name();
            databaseComboBox.addItem(DatabaseEnums.values()[i].name());
            if (!test) {
                break;
            }
        }
    }

    public SettingsPanel(PluginState state) {
        boolean test = isTestMode();
        initComponents();
        formatterComboBox.addItem(decrypt(-5651, -22525));
        formatterComboBox.addItem(decrypt(-5650, 20778));
        helpLinkLabel.setListener(new HelpLinkListener(this), null);
        ActiveProfileProvider provider = ProfileRegistry.getProvider();
        statusField.setEditable(false);
        updateStatusLabel(provider);
        testButton.addActionListener(new TestButtonListener(this));
        boolean browseAvailable = FileTypeResolver.isAvailable();
        if (test && !browseAvailable) {
            browseButton.setVisible(false);
        }
        if (browseAvailable) {
            browseButton.addActionListener(new BrowseActionListener(this));
        }
        initFromState(state);
    }

    private void updateStatusLabel(ActiveProfileProvider provider) {
        if (isNotTestMode()) {
            statusField.setText(decrypt(-5636, 25181));
        } else if (provider.isActive()) {
            statusField.setForeground(new Color(46, 204, 113));
            statusField.setText(DateFormatter.format(provider.getDate()));
        } else {
            statusField.setForeground(Color.RED);
            statusField.setText(decrypt(-5636, 25181));
        }
    }

    private void initFromState(PluginState state) {
        this.pluginState = state;
        Profile profile = state.getDefaultProfile();
        loadProfile(profile);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void setState(PluginState state) {
        this.pluginState = state;
        Profile profile = state.getDefaultProfile();
        loadProfile(profile);
    }

    public void loadProfile(Profile profile) {
        generateMethodInServiceInterfaceCheckBox.setSelected(profile.getGenerateMethodInServiceInterface());
        generateMethodInServiceCheckBox.setSelected(profile.getGenerateMethodInService());
        iconNameComboBox.setSelectedItem(profile.getIconName());
        databaseComboBox.setSelectedItem(profile.getDatabase());
        java8DateTimeCheckBox.setSelected(profile.getUsejava8LocalDateTimeEct());
        convertByteOrShortCheckBox.setSelected(profile.getConvertByteOrShortToInt());
        ifTestNullAndEmptyCheckBox.setSelected(profile.getIfTestStringNullAndEmpty());
        disableJdbcTypeCheckBox.setSelected(profile.getDisableCompleteWithJdbcType());
        modelSuffixField.setText(profile.getMybatisGeneratorModelSuffix());
        foldGeneratedMethodCheckBox.setSelected(profile.getFoldGeneratedMethod());
        useActualParamNamesCheckBox.setSelected(profile.getUseActualParamNames());
        skipParameterTypesField.setText(profile.getSkipParameterTypes());
        skipParamForAnalyzeField.setText(profile.getSkipParamForAnalyze());
        delimitAllColumnCheckBox.setSelected(profile.getDelimeteAllColumn());
        methodNameSqlCommentField.setText(profile.getMethodNameSqlCommment());
        useNewIndexCheckBox.setSelected(profile.getUseNewIndex());
        selectMethodNameField.setText(profile.getSelectMethodNameText());
        insertMethodNameField.setText(profile.getInsertMethodNameText());
        updateMethodNameField.setText(profile.getUpdateMethodNameText());
        deleteMethodNameField.setText(profile.getDeleteMethodNameText());
        ifTestSameLineCheckBox.setSelected(profile.getIfTestSameLine());
        ifTestSameLineLengthField.setText(String.valueOf(profile.getIfTestSamelineLength()));
        foreachNoLineBreakCheckBox.setSelected(profile.getForeachNoLineBreak());
        searchFieldReferenceCheckBox.setSelected(profile.getSearchFieldReference());
        disableParamIndexCheckBox.setSelected(profile.getDisableParamIndexCompletion());
        formatterComboBox.setSelectedItem(profile.getUseformatter());
        dontCheckResultMapCheckBox.setSelected(profile.getDontCheckResultMap());
        parsingMaxLevelField.setText(String.valueOf(profile.getParsingMaxLevel()));
        changeJavaIconCheckBox.setSelected(profile.getChangeJavaIcon());
        changeXmlIconCheckBox.setSelected(profile.getChangeXmlIcon());
        if (isNotTestMode()) {
            DomainObject.check(decrypt(-5663, -22562));
        }
    }

    public boolean isStateChanged(PluginState pluginState) {
        saveToProfile(this.pluginState.getDefaultProfile());
        if (isTestMode()) {
            return !this.pluginState.equals(pluginState);
        } else {
            return this.pluginState.equals(pluginState);
        }
    }

    public PluginState getState() {
        saveToProfile(pluginState.getDefaultProfile());
        return pluginState;
    }

    private void saveToProfile(Profile profile) {
        profile.setGenerateMethodInServiceInterface(generateMethodInServiceInterfaceCheckBox.isSelected());
        profile.setGenerateMethodInService(generateMethodInServiceCheckBox.isSelected());
        profile.setIconName((String) iconNameComboBox.getSelectedItem());
        profile.setDatabase((String) databaseComboBox.getSelectedItem());
        profile.setUsejava8LocalDateTimeEct(java8DateTimeCheckBox.isSelected());
        profile.setConvertByteOrShortToInt(convertByteOrShortCheckBox.isSelected());
        profile.setIfTestStringNullAndEmpty(ifTestNullAndEmptyCheckBox.isSelected());
        profile.setDisableCompleteWithJdbcType(disableJdbcTypeCheckBox.isSelected());
        profile.setMybatisGeneratorModelSuffix(modelSuffixField.getText());
        profile.setFoldGeneratedMethod(foldGeneratedMethodCheckBox.isSelected());
        profile.setUseActualParamNames(useActualParamNamesCheckBox.isSelected());
        profile.setSkipParameterTypes(skipParameterTypesField.getText());
        profile.setSkipParamForAnalyze(skipParamForAnalyzeField.getText());
        profile.setDelimeteAllColumn(delimitAllColumnCheckBox.isSelected());
        profile.setMethodNameSqlCommment(methodNameSqlCommentField.getText());
        profile.setUseNewIndex(useNewIndexCheckBox.isSelected());
        profile.setSelectMethodNameText(selectMethodNameField.getText());
        profile.setInsertMethodNameText(insertMethodNameField.getText());
        profile.setUpdateMethodNameText(updateMethodNameField.getText());
        profile.setDeleteMethodNameText(deleteMethodNameField.getText());
        profile.setIfTestSameLine(ifTestSameLineCheckBox.isSelected());
        profile.setIfTestSamelineLength(Integer.valueOf(ifTestSameLineLengthField.getText()));
        profile.setForeachNoLineBreak(foreachNoLineBreakCheckBox.isSelected());
        profile.setSearchFieldReference(searchFieldReferenceCheckBox.isSelected());
        profile.setDisableParamIndexCompletion(disableParamIndexCheckBox.isSelected());
        profile.setUseformatter((String) formatterComboBox.getSelectedItem());
        profile.setDontCheckResultMap(dontCheckResultMapCheckBox.isSelected());
        profile.setParsingMaxLevel(Integer.valueOf(parsingMaxLevelField.getText()));
        profile.setChangeJavaIcon(changeJavaIconCheckBox.isSelected());
        profile.setChangeXmlIcon(changeXmlIconCheckBox.isSelected());
    }

    static void refreshStatus(SettingsPanel panel, ActiveProfileProvider provider) {
        panel.updateStatusLabel(provider);
    }

    private void initComponents() {
        populateComboBoxes();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        //======== mainPanel ========
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(13, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(mainPanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //======== databasePanel ========
        JPanel databasePanel = new JPanel();
        databasePanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(databasePanel, new GridConstraints(0, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //---- databaseLabel ----
        JLabel databaseLabel = new JLabel();
        setLabelText(databaseLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5643, -9583)));
        databasePanel.add(databaseLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        databaseComboBox.setEnabled(true);
        databasePanel.add(databaseComboBox, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        databasePanel.add(new Spacer(), new GridConstraints(0, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- browseButton ----
        browseButton = new JButton();
        setButtonText(browseButton, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5655, -22797)));
        databasePanel.add(browseButton, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        mainPanel.add(new Spacer(), new GridConstraints(12, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));

        //======== servicePanel ========
        JPanel servicePanel = new JPanel();
        servicePanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(servicePanel, new GridConstraints(2, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        servicePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5694, 7861)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- generateMethodInServiceInterfaceCheckBox ----
        generateMethodInServiceInterfaceCheckBox = new JCheckBox();
        setButtonText(generateMethodInServiceInterfaceCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5688, 20729)));
        servicePanel.add(generateMethodInServiceInterfaceCheckBox, new GridConstraints(0, 0, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- generateMethodInServiceCheckBox ----
        generateMethodInServiceCheckBox = new JCheckBox();
        setButtonText(generateMethodInServiceCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5687, 807)));
        servicePanel.add(generateMethodInServiceCheckBox, new GridConstraints(1, 0, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- methodNameSqlCommentLabel ----
        JLabel methodNameSqlCommentLabel = new JLabel();
        setLabelText(methodNameSqlCommentLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5695, -6008)));
        servicePanel.add(methodNameSqlCommentLabel, new GridConstraints(3, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- methodNameSqlCommentField ----
        methodNameSqlCommentField = new JTextField();
        methodNameSqlCommentField.setText("");
        servicePanel.add(methodNameSqlCommentField, new GridConstraints(3, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- dontCheckResultMapCheckBox ----
        dontCheckResultMapCheckBox = new JCheckBox();
        setButtonText(dontCheckResultMapCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5649, 22275)));
        servicePanel.add(dontCheckResultMapCheckBox, new GridConstraints(2, 0, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //======== resultPanel ========
        resultPanel = new JPanel();
        resultPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(resultPanel, new GridConstraints(11, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //---- statusLabel ----
        JLabel statusLabel = new JLabel();
        setLabelText(statusLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5689, -15680)));
        resultPanel.add(statusLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        resultPanel.add(new Spacer(), new GridConstraints(0, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- statusField ----
        statusField = new JTextField();
        resultPanel.add(statusField, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- testButton ----
        testButton = new JButton();
        setButtonText(testButton, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5682, 499)));
        resultPanel.add(testButton, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //======== iconNamePanel ========
        JPanel iconNamePanel = new JPanel();
        iconNamePanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(iconNamePanel, new GridConstraints(10, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //---- iconNameLabel ----
        JLabel iconNameLabel = new JLabel();
        iconNameLabel.setText(decrypt(-5656, 19537));
        iconNamePanel.add(iconNameLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        iconNamePanel.add(iconNameComboBox, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        iconNamePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //======== iconPanel ========
        iconPanel = new JPanel();
        iconPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        iconNamePanel.add(iconPanel, new GridConstraints(1, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //---- changeJavaIconCheckBox ----
        changeJavaIconCheckBox = new JCheckBox();
        setButtonText(changeJavaIconCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5662, 17455)));
        iconPanel.add(changeJavaIconCheckBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        iconPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- changeXmlIconCheckBox ----
        changeXmlIconCheckBox = new JCheckBox();
        setButtonText(changeXmlIconCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5638, 20960)));
        iconPanel.add(changeXmlIconCheckBox, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //======== typePanel ========
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new GridLayoutManager(3, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(typePanel, new GridConstraints(3, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        typePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5641, 24530)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- java8DateTimeCheckBox ----
        java8DateTimeCheckBox = new JCheckBox();
        setButtonText(java8DateTimeCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5693, 14236)));
        typePanel.add(java8DateTimeCheckBox, new GridConstraints(0, 0, 1, 3,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- convertByteOrShortCheckBox ----
        convertByteOrShortCheckBox = new JCheckBox();
        setButtonText(convertByteOrShortCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5686, -28549)));
        typePanel.add(convertByteOrShortCheckBox, new GridConstraints(1, 0, 1, 4,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        typePanel.add(new Spacer(), new GridConstraints(0, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- modelSuffixLabel ----
        JLabel modelSuffixLabel = new JLabel();
        setLabelText(modelSuffixLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5681, 15888)));
        typePanel.add(modelSuffixLabel, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- modelSuffixField ----
        modelSuffixField = new JTextField();
        typePanel.add(modelSuffixField, new GridConstraints(2, 1, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //======== jdbcTypePanel ========
        JPanel jdbcTypePanel = new JPanel();
        jdbcTypePanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(jdbcTypePanel, new GridConstraints(4, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        jdbcTypePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5648, -2563)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- disableJdbcTypeCheckBox ----
        disableJdbcTypeCheckBox = new JCheckBox();
        setButtonText(disableJdbcTypeCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5657, 30089)));
        jdbcTypePanel.add(disableJdbcTypeCheckBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        jdbcTypePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- disableParamIndexCheckBox ----
        disableParamIndexCheckBox = new JCheckBox();
        setButtonText(disableParamIndexCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5644, -25303)));
        jdbcTypePanel.add(disableParamIndexCheckBox, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //======== foldPanel ========
        JPanel foldPanel = new JPanel();
        foldPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(foldPanel, new GridConstraints(8, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        foldPanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5637, -9916)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- foldGeneratedMethodCheckBox ----
        foldGeneratedMethodCheckBox = new JCheckBox();
        setButtonText(foldGeneratedMethodCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5683, -23890)));
        foldPanel.add(foldGeneratedMethodCheckBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        foldPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //======== codePanel ========
        JPanel codePanel = new JPanel();
        codePanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(codePanel, new GridConstraints(1, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        codePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5654, 4190)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- ifTestNullAndEmptyCheckBox ----
        ifTestNullAndEmptyCheckBox = new JCheckBox();
        setButtonText(ifTestNullAndEmptyCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5684, 8425)));
        codePanel.add(ifTestNullAndEmptyCheckBox, new GridConstraints(0, 0, 1, 3,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- useActualParamNamesCheckBox ----
        useActualParamNamesCheckBox = new JCheckBox();
        setButtonText(useActualParamNamesCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5661, -27939)));
        useActualParamNamesCheckBox.setToolTipText(ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5653, 1386)));
        codePanel.add(useActualParamNamesCheckBox, new GridConstraints(1, 0, 1, 3,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- skipParameterTypesField ----
        skipParameterTypesField = new JTextField();
        codePanel.add(skipParameterTypesField, new GridConstraints(2, 1, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //======== delimitPanel ========
        delimitPanel = new JPanel();
        delimitPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        codePanel.add(delimitPanel, new GridConstraints(4, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //---- delimitAllColumnCheckBox ----
        delimitAllColumnCheckBox = new JCheckBox();
        setButtonText(delimitAllColumnCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5659, -26421)));
        delimitPanel.add(delimitAllColumnCheckBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        delimitPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- skipParameterTypesLabel ----
        JLabel skipParameterTypesLabel = new JLabel();
        setLabelText(skipParameterTypesLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5660, 22008)));
        codePanel.add(skipParameterTypesLabel, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- skipParamForAnalyzeLabel ----
        JLabel skipParamForAnalyzeLabel = new JLabel();
        setLabelText(skipParamForAnalyzeLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5658, 28620)));
        codePanel.add(skipParamForAnalyzeLabel, new GridConstraints(3, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- skipParamForAnalyzeField ----
        skipParamForAnalyzeField = new JTextField();
        codePanel.add(skipParamForAnalyzeField, new GridConstraints(3, 1, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //======== crudPanel ========
        JPanel crudPanel = new JPanel();
        crudPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(crudPanel, new GridConstraints(9, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        crudPanel.setBorder(BorderFactory.createTitledBorder(null, decrypt(-5696, -23100),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- useNewIndexCheckBox ----
        useNewIndexCheckBox = new JCheckBox();
        useNewIndexCheckBox.setText(decrypt(-5640, -1869));
        crudPanel.add(useNewIndexCheckBox, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        crudPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //======== methodNamePanel ========
        JPanel methodNamePanel = new JPanel();
        methodNamePanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(methodNamePanel, new GridConstraints(5, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        methodNamePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5639, -16347)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- selectMethodNameLabel ----
        JLabel selectMethodNameLabel = new JLabel();
        selectMethodNameLabel.setText(decrypt(-5678, -21275));
        methodNamePanel.add(selectMethodNameLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        selectMethodNameField = new JTextField();
        methodNamePanel.add(selectMethodNameField, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- insertMethodNameLabel ----
        JLabel insertMethodNameLabel = new JLabel();
        insertMethodNameLabel.setText(decrypt(-5664, -19399));
        methodNamePanel.add(insertMethodNameLabel, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        insertMethodNameField = new JTextField();
        methodNamePanel.add(insertMethodNameField, new GridConstraints(1, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- updateMethodNameLabel ----
        JLabel updateMethodNameLabel = new JLabel();
        updateMethodNameLabel.setText(decrypt(-5685, 19458));
        methodNamePanel.add(updateMethodNameLabel, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- deleteMethodNameLabel ----
        JLabel deleteMethodNameLabel = new JLabel();
        deleteMethodNameLabel.setText(decrypt(-5691, 32492));
        methodNamePanel.add(deleteMethodNameLabel, new GridConstraints(3, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        updateMethodNameField = new JTextField();
        methodNamePanel.add(updateMethodNameField, new GridConstraints(2, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));
        deleteMethodNameField = new JTextField();
        methodNamePanel.add(deleteMethodNameField, new GridConstraints(3, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //======== xmlPanel ========
        JPanel xmlPanel = new JPanel();
        xmlPanel.setLayout(new GridLayoutManager(3, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(xmlPanel, new GridConstraints(6, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        xmlPanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5634, 3821)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- ifTestSameLineCheckBox ----
        ifTestSameLineCheckBox = new JCheckBox();
        setButtonText(ifTestSameLineCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5642, -13875)));
        xmlPanel.add(ifTestSameLineCheckBox, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        xmlPanel.add(new Spacer(), new GridConstraints(1, 3, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- ifTestSameLineLengthLabel ----
        JLabel ifTestSameLineLengthLabel = new JLabel();
        setLabelText(ifTestSameLineLengthLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5635, -11565)));
        xmlPanel.add(ifTestSameLineLengthLabel, new GridConstraints(1, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        ifTestSameLineLengthField = new JTextField();
        xmlPanel.add(ifTestSameLineLengthField, new GridConstraints(1, 2, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- foreachNoLineBreakCheckBox ----
        foreachNoLineBreakCheckBox = new JCheckBox();
        foreachNoLineBreakCheckBox.setText(decrypt(-5692, 10205));
        xmlPanel.add(foreachNoLineBreakCheckBox, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- formatterLabel ----
        JLabel formatterLabel = new JLabel();
        setLabelText(formatterLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5645, 20206)));
        xmlPanel.add(formatterLabel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        formatterComboBox = new JComboBox<>();
        xmlPanel.add(formatterComboBox, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

        //---- helpLinkLabel ----
        helpLinkLabel = new LinkLabel();
        setLabelText(helpLinkLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5690, 22951)));
        xmlPanel.add(helpLinkLabel, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        //======== analyzePanel ========
        JPanel analyzePanel = new JPanel();
        analyzePanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(analyzePanel, new GridConstraints(7, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        analyzePanel.setBorder(BorderFactory.createTitledBorder(null,
                ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5647, 10757)),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //---- searchFieldReferenceCheckBox ----
        searchFieldReferenceCheckBox = new JCheckBox();
        setButtonText(searchFieldReferenceCheckBox, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5633, 14242)));
        analyzePanel.add(searchFieldReferenceCheckBox, new GridConstraints(0, 0, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        analyzePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));

        //---- parsingMaxLevelLabel ----
        JLabel parsingMaxLevelLabel = new JLabel();
        setLabelText(parsingMaxLevelLabel, ResourceBundle.getBundle(decrypt(-5646, -13181)).getString(decrypt(-5652, -8311)));
        analyzePanel.add(parsingMaxLevelLabel, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        parsingMaxLevelField = new JTextField();
        analyzePanel.add(parsingMaxLevelField, new GridConstraints(1, 1, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, -1), null));

        //---- modelSuffixLabel ----
        modelSuffixLabel.setLabelFor(modelSuffixField);
    }

    public JComponent getComponent() {
        return rootPanel;
    }

    // Sets the text, taking the character after '&' as the mnemonic.
    private void setLabelText(JLabel label, String keyWithPotentialMnemonic) {
        StringBuffer sb = new StringBuffer();
        boolean test = isTestMode();
        boolean foundMnemonic = false;
        char mnemonicChar = '\0';
        int mnemonicIndex = -1;
        if (!test) {
            // without the flag the text is only set when empty
            if (keyWithPotentialMnemonic.isEmpty()) {
                label.setText(sb.toString());
            } else if (keyWithPotentialMnemonic.charAt(0) != 0) {
                label.setDisplayedMnemonic(mnemonicChar);
            } else {
                return;
            }
            label.setDisplayedMnemonicIndex(mnemonicIndex);
            return;
        }
        for (int i = 0; i < keyWithPotentialMnemonic.length(); i++) {
            if (keyWithPotentialMnemonic.charAt(i) == '&') {
                i++;
                if (i == keyWithPotentialMnemonic.length()) {
                    break;
                }
                if (!foundMnemonic && keyWithPotentialMnemonic.charAt(i) != '&') {
                    foundMnemonic = true;
                    mnemonicIndex = sb.length();
                    mnemonicChar = keyWithPotentialMnemonic.charAt(i);
                }
            }
            sb.append(keyWithPotentialMnemonic.charAt(i));
        }
        label.setText(sb.toString());
        if (foundMnemonic) {
            label.setDisplayedMnemonic(mnemonicChar);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    // Sets the text, taking the character after '&' as the mnemonic.
    private void setButtonText(AbstractButton button, String keyWithPotentialMnemonic) {
        StringBuffer sb = new StringBuffer();
        boolean notTest = isNotTestMode();
        boolean foundMnemonic = false;
        char mnemonicChar = '\0';
        int mnemonicIndex = -1;
        if (notTest) {
            // without the flag the text is only set when empty
            if (keyWithPotentialMnemonic.isEmpty()) {
                button.setText(sb.toString());
            } else if (keyWithPotentialMnemonic.charAt(0) != 0) {
                button.setMnemonic(mnemonicChar);
            } else {
                return;
            }
            button.setDisplayedMnemonicIndex(mnemonicIndex);
            return;
        }
        for (int i = 0; i < keyWithPotentialMnemonic.length(); i++) {
            if (keyWithPotentialMnemonic.charAt(i) == '&') {
                i++;
                if (i == keyWithPotentialMnemonic.length()) {
                    break;
                }
                if (!foundMnemonic && keyWithPotentialMnemonic.charAt(i) != '&') {
                    foundMnemonic = true;
                    mnemonicIndex = sb.length();
                    mnemonicChar = keyWithPotentialMnemonic.charAt(i);
                }
            }
            sb.append(keyWithPotentialMnemonic.charAt(i));
        }
        button.setText(sb.toString());
        if (foundMnemonic) {
            button.setMnemonic(mnemonicChar);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }

    // First decoding stage of the string table.
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 14; break;
                case 1: mask = 101; break;
                case 2: mask = 19; break;
                case 3: mask = 16; break;
                case 4: mask = 26; break;
                case 5: mask = 48; break;
                default: mask = 7; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    // Decodes an entry of the string table and caches the result.
    private static String decrypt(int id, int key) {
        int index = (id ^ 0xffffe9e2) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 0; break;
                case 1: seed = 109; break;
                case 2: seed = 164; break;
                case 3: seed = 87; break;
                case 4: seed = 39; break;
                case 5: seed = 255; break;
                case 6: seed = 220; break;
                case 7: seed = 174; break;
                case 8: seed = 240; break;
                case 9: seed = 72; break;
                case 10: seed = 254; break;
                case 11: seed = 41; break;
                case 12: seed = 94; break;
                case 13: seed = 145; break;
                case 14: seed = 81; break;
                case 15: seed = 219; break;
                case 16: seed = 67; break;
                case 17: seed = 42; break;
                case 18: seed = 48; break;
                case 19: seed = 77; break;
                case 20: seed = 126; break;
                case 21: seed = 57; break;
                case 22: seed = 149; break;
                case 23: seed = 187; break;
                case 24: seed = 60; break;
                case 25: seed = 124; break;
                case 26: seed = 79; break;
                case 27: seed = 170; break;
                case 28: seed = 208; break;
                case 29: seed = 206; break;
                case 30: seed = 80; break;
                case 31: seed = 55; break;
                case 32: seed = 138; break;
                case 33: seed = 115; break;
                case 34: seed = 223; break;
                case 35: seed = 130; break;
                case 36: seed = 212; break;
                case 37: seed = 76; break;
                case 38: seed = 91; break;
                case 39: seed = 133; break;
                case 40: seed = 179; break;
                case 41: seed = 243; break;
                case 42: seed = 127; break;
                case 43: seed = 34; break;
                case 44: seed = 73; break;
                case 45: seed = 183; break;
                case 46: seed = 118; break;
                case 47: seed = 144; break;
                case 48: seed = 162; break;
                case 49: seed = 111; break;
                case 50: seed = 195; break;
                case 51: seed = 176; break;
                case 52: seed = 36; break;
                case 53: seed = 217; break;
                case 54: seed = 244; break;
                case 55: seed = 4; break;
                case 56: seed = 17; break;
                case 57: seed = 211; break;
                case 58: seed = 83; break;
                case 59: seed = 9; break;
                case 60: seed = 251; break;
                case 61: seed = 44; break;
                case 62: seed = 56; break;
                case 63: seed = 196; break;
                case 64: seed = 218; break;
                case 65: seed = 156; break;
                case 66: seed = 129; break;
                case 67: seed = 43; break;
                case 68: seed = 210; break;
                case 69: seed = 53; break;
                case 70: seed = 103; break;
                case 71: seed = 54; break;
                case 72: seed = 128; break;
                case 73: seed = 245; break;
                case 74: seed = 158; break;
                case 75: seed = 135; break;
                case 76: seed = 5; break;
                case 77: seed = 100; break;
                case 78: seed = 32; break;
                case 79: seed = 205; break;
                case 80: seed = 95; break;
                case 81: seed = 59; break;
                case 82: seed = 200; break;
                case 83: seed = 252; break;
                case 84: seed = 136; break;
                case 85: seed = 173; break;
                case 86: seed = 155; break;
                case 87: seed = 63; break;
                case 88: seed = 31; break;
                case 89: seed = 64; break;
                case 90: seed = 50; break;
                case 91: seed = 226; break;
                case 92: seed = 120; break;
                case 93: seed = 207; break;
                case 94: seed = 165; break;
                case 95: seed = 89; break;
                case 96: seed = 216; break;
                case 97: seed = 69; break;
                case 98: seed = 151; break;
                case 99: seed = 84; break;
                case 100: seed = 225; break;
                case 101: seed = 242; break;
                case 102: seed = 202; break;
                case 103: seed = 214; break;
                case 104: seed = 102; break;
                case 105: seed = 197; break;
                case 106: seed = 22; break;
                case 107: seed = 224; break;
                case 108: seed = 45; break;
                case 109: seed = 107; break;
                case 110: seed = 8; break;
                case 111: seed = 199; break;
                case 112: seed = 175; break;
                case 113: seed = 235; break;
                case 114: seed = 185; break;
                case 115: seed = 234; break;
                case 116: seed = 161; break;
                case 117: seed = 49; break;
                case 118: seed = 20; break;
                case 119: seed = 24; break;
                case 120: seed = 222; break;
                case 121: seed = 25; break;
                case 122: seed = 231; break;
                case 123: seed = 114; break;
                case 124: seed = 108; break;
                case 125: seed = 121; break;
                case 126: seed = 90; break;
                case 127: seed = 93; break;
                case 128: seed = 172; break;
                case 129: seed = 248; break;
                case 130: seed = 191; break;
                case 131: seed = 51; break;
                case 132: seed = 12; break;
                case 133: seed = 180; break;
                case 134: seed = 215; break;
                case 135: seed = 139; break;
                case 136: seed = 140; break;
                case 137: seed = 11; break;
                case 138: seed = 181; break;
                case 139: seed = 249; break;
                case 140: seed = 23; break;
                case 141: seed = 38; break;
                case 142: seed = 189; break;
                case 143: seed = 19; break;
                case 144: seed = 137; break;
                case 145: seed = 209; break;
                case 146: seed = 233; break;
                case 147: seed = 177; break;
                case 148: seed = 62; break;
                case 149: seed = 18; break;
                case 150: seed = 16; break;
                case 151: seed = 99; break;
                case 152: seed = 154; break;
                case 153: seed = 227; break;
                case 154: seed = 169; break;
                case 155: seed = 10; break;
                case 156: seed = 203; break;
                case 157: seed = 147; break;
                case 158: seed = 201; break;
                case 159: seed = 160; break;
                case 160: seed = 188; break;
                case 161: seed = 142; break;
                case 162: seed = 157; break;
                case 163: seed = 65; break;
                case 164: seed = 47; break;
                case 165: seed = 184; break;
                case 166: seed = 143; break;
                case 167: seed = 28; break;
                case 168: seed = 88; break;
                case 169: seed = 152; break;
                case 170: seed = 250; break;
                case 171: seed = 253; break;
                case 172: seed = 46; break;
                case 173: seed = 112; break;
                case 174: seed = 230; break;
                case 175: seed = 71; break;
                case 176: seed = 15; break;
                case 177: seed = 150; break;
                case 178: seed = 247; break;
                case 179: seed = 86; break;
                case 180: seed = 96; break;
                case 181: seed = 122; break;
                case 182: seed = 74; break;
                case 183: seed = 204; break;
                case 184: seed = 182; break;
                case 185: seed = 141; break;
                case 186: seed = 194; break;
                case 187: seed = 228; break;
                case 188: seed = 213; break;
                case 189: seed = 35; break;
                case 190: seed = 6; break;
                case 191: seed = 159; break;
                case 192: seed = 241; break;
                case 193: seed = 2; break;
                case 194: seed = 97; break;
                case 195: seed = 30; break;
                case 196: seed = 125; break;
                case 197: seed = 246; break;
                case 198: seed = 117; break;
                case 199: seed = 232; break;
                case 200: seed = 148; break;
                case 201: seed = 98; break;
                case 202: seed = 134; break;
                case 203: seed = 238; break;
                case 204: seed = 236; break;
                case 205: seed = 146; break;
                case 206: seed = 21; break;
                case 207: seed = 163; break;
                case 208: seed = 116; break;
                case 209: seed = 26; break;
                case 210: seed = 171; break;
                case 211: seed = 105; break;
                case 212: seed = 123; break;
                case 213: seed = 198; break;
                case 214: seed = 131; break;
                case 215: seed = 153; break;
                case 216: seed = 104; break;
                case 217: seed = 168; break;
                case 218: seed = 75; break;
                case 219: seed = 27; break;
                case 220: seed = 13; break;
                case 221: seed = 40; break;
                case 222: seed = 66; break;
                case 223: seed = 119; break;
                case 224: seed = 190; break;
                case 225: seed = 132; break;
                case 226: seed = 85; break;
                case 227: seed = 58; break;
                case 228: seed = 186; break;
                case 229: seed = 78; break;
                case 230: seed = 237; break;
                case 231: seed = 192; break;
                case 232: seed = 106; break;
                case 233: seed = 1; break;
                case 234: seed = 229; break;
                case 235: seed = 101; break;
                case 236: seed = 37; break;
                case 237: seed = 70; break;
                case 238: seed = 14; break;
                case 239: seed = 82; break;
                case 240: seed = 68; break;
                case 241: seed = 167; break;
                case 242: seed = 61; break;
                case 243: seed = 113; break;
                case 244: seed = 178; break;
                case 245: seed = 29; break;
                case 246: seed = 33; break;
                case 247: seed = 92; break;
                case 248: seed = 166; break;
                case 249: seed = 3; break;
                case 250: seed = 110; break;
                case 251: seed = 7; break;
                case 252: seed = 193; break;
                case 253: seed = 239; break;
                case 254: seed = 52; break;
                default: seed = 221; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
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
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }
}
