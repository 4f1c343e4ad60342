package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.psi.PsiFileHelper;
import com.lorveno.codegenerator.util.CloneUtil;
import com.lorveno.codegenerator.util.CommonUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.exception.InvalidConfigurationException;
import org.mybatis.generator.exception.ShellException;

public class TableGenerateDialog extends DialogWrapper {
    private JPanel rootPanel;
    private JTextField modelNameField;
    private JButton browseButton;
    private TextFieldWithAutoCompletion generatedKeyField;
    private JPanel mapperPanel;
    private TextFieldWithAutoCompletion sequenceField;
    private TextFieldWithAutoCompletion sequenceColumnField;
    private LinkLabel linkLabel;
    private List<ColumnMapping> columnInfos;
    private Project project;
    private static Logger log = LoggerFactory.INSTANCE.getLogger(TableGenerateDialog.class);
    private String tableName;
    private TableGenerateConfig generateConfig;
    private ProjectProfile projectProfile;
    private Profile profile;
    private ConfigPanel configPanel;
    private TableInfoSource tableInfoProvider;
    private TableDetails tableInfo;
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[18];
        int count = decodeTexts("", '\u0010', 57, decoded, 0);
        decodeTexts("", '\u0005', 115, decoded, count);
        TEXTS = decoded;
    }

    // Decodes length-prefixed chunks of packed into target from offset on; returns the next free index
    private static int decodeTexts(String packed, char firstLength, int seed, String[] target, int offset) {
        int count = offset;
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 52;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            target[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    public TableGenerateDialog(String tableName, Project project, TableInfoSource tableInfoProvider) {
        super(project, true);
        setTitle(TEXTS[5] + tableName);
        this.tableInfoProvider = tableInfoProvider;
        this.tableName = tableName;
        this.project = project;
        this.projectProfile = ProjectDatasourceService.getProfile(project);
        this.profile = SettingsProvider.getProfile();
        tableInfo = this.tableInfoProvider.getTableInfo(tableName);
        columnInfos = tableInfo.getColumnInfos();
        if (columnInfos.isEmpty()) {
            Messages.showErrorDialog(project, TEXTS[17], TEXTS[8]);
            return;
        }
        TableGenerateConfig tableGeneratePersist =
            MybatisGeneratorUtils.getTableGenerateConfig(tableName, projectProfile, tableInfoProvider.getDatabaseName());
        generateConfig = (TableGenerateConfig) CloneUtil.getInstance().deepClone(tableGeneratePersist);
        if (generateConfig.getUseActualColumnName() == null) {
            generateConfig.setUseActualColumnName(projectProfile.getUseActualColumnNames());
        }
        // 计算Ignore Cloumns 和java properties
        List<ColumnMapping> totalList = ColumnConfigs.applyColumnNameAsProperty(columnInfos, generateConfig.getUseActualColumnName());
        List<ColumnMapping> newColumnInfos = ColumnConfigs.applyColumnConfig(totalList, generateConfig, profile);
        ColumnSettings overrideResult = ColumnConfigs.diffColumns(totalList, newColumnInfos);
        generateConfig.setColumnOverrideList(overrideResult.getColumnOverrides());
        generateConfig.setIgnoredColums(overrideResult.getIgnoredColumns());
        createComponents();
        browseButton.addActionListener(new GenerateConfigListener(this, project));
        linkLabel.setListener(new SettingsLinkListener(this, project), null);
        init();
    }

    private void initFields() {
        boolean resetMode = ConfigPanel.isHeadless();
        List<String> columns = Lists.newArrayList();
        for (ColumnMapping columnInfo : columnInfos) {
            columns.add(columnInfo.getColumnName());
            if (resetMode) {
                break;
            }
        }
        generatedKeyField = TextFieldWithAutoCompletion.create(project, columns, true, generateConfig.getGeneratedKey());
        sequenceField = TextFieldWithAutoCompletion.create(project, tableInfoProvider.getSequence(), true, generateConfig
            .getSequenceId());
        sequenceColumnField =
            TextFieldWithAutoCompletion.create(project, columns, true, generateConfig.getSequenceColumn());
        List<ColumnMapping> baseAfterIgnored = ColumnConfigs.applyColumnNameAsProperty(columnInfos, generateConfig.getUseActualColumnName());
        // 去掉被ignore的。
        List<ColumnMapping> afterIgnored = ColumnConfigs.applyColumnConfig(baseAfterIgnored, generateConfig, profile);
        List<String> javaPropertyList = afterIgnored.stream().map(
            ColumnMapping::getJavaPropertyName)
            .collect(Collectors.toList());

        configPanel =
            new ConfigPanel(project, false, projectProfile, profile, generateConfig, this.tableInfoProvider,
                javaPropertyList
            );
        mapperPanel = configPanel.getRootPanel();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {

        if (StringUtils.isNotBlank(generatedKeyField.getText())
            && StringUtils.isNotBlank(sequenceField.getText())) {

            return new ValidationInfo(TEXTS[14]);

        }

        if (StringUtils.isNotBlank(sequenceField.getText())
            && StringUtils.isBlank(sequenceColumnField.getText())) {

            return new ValidationInfo(TEXTS[6]);

        }

        return configPanel.doValidate();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {

        boolean resetMode = ConfigPanel.isHeadless();
        String generatedKey = null;
        if (resetMode) {
            if (generateConfig != null && StringUtils.isNotBlank(generateConfig.getGeneratedKey())) {
                generatedKeyField.setText(generateConfig.getGeneratedKey());
            }
            generatedKey = tableInfo.getKeyColumn();
            if (generatedKey != null) {
                generatedKeyField.setText(generatedKey);
            }
        } else {
            if (generateConfig != null && StringUtils.isNotBlank(generateConfig.getGeneratedKey())) {
                generatedKeyField.setText(generateConfig.getGeneratedKey());
            } else {
                generatedKey = tableInfo.getKeyColumn();
                if (generatedKey != null) {
                    generatedKeyField.setText(generatedKey);
                }
            }
        }

        if (generateConfig != null && StringUtils.isNotBlank(generateConfig.getJavaModelName())) {
            modelNameField.setText(generateConfig.getJavaModelName());
            if (resetMode) {
                fillModelName(projectProfile, tableName, profile);
            }
        } else {
            fillModelName(projectProfile, tableName, profile);
        }
        return new JBScrollPane(rootPanel);
    }

    private void fillModelName(ProjectProfile projectProfile, String tableName, Profile profile) {
        String newModelName = MybatisGeneratorUtils.buildModelClassName(projectProfile, tableName, profile);
        modelNameField.setText(newModelName);
    }

    @Override
    protected void doOKAction() {
        // the core API has no saveAllDocuments: the documents of the open editors, one by one
        for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
            FileDocumentManager.getInstance().saveDocument(editor.getDocument());
        }
        if (!LicenseChecker.checkLicense(project)) {
            return;
        }

        boolean isValid = this.configPanel.confirmGenerate();

        if (!isValid) {
            return;
        }

        String warnings = "";
        try {
            warnings = this.generateCode();
        } catch (InvalidConfigurationException e) {
            Messages.showErrorDialog(this.project, CommonUtils.printStack(e), TEXTS[16]);
            return;
        } catch (InterruptedException e) {
            Messages.showErrorDialog(this.project, CommonUtils.printStack(e), TEXTS[16]);
            return;
        } catch (SQLException e) {
            Messages.showErrorDialog(this.project, CommonUtils.printStack(e), TEXTS[16]);
            return;
        } catch (IOException e) {
            Messages.showErrorDialog(this.project, CommonUtils.printStack(e), TEXTS[16]);
            return;
        } catch (ShellException e) {
            Messages.showErrorDialog(this.project, CommonUtils.printStack(e), TEXTS[16]);
            return;
        }

        VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refresh(false);
        Messages.showMessageDialog(this.project, warnings, TEXTS[9], Messages.getInformationIcon());
        super.doOKAction();
    }

    private String generateCode()
        throws InvalidConfigurationException, InterruptedException, SQLException, IOException, ShellException {
        String generatedKey = this.generatedKeyField.getText();
        String modelName = this.modelNameField.getText();
        GeneratorSettings propertyWrapper = this.configPanel.getGenerateConfig();
        propertyWrapper.setIdColumnName(generatedKey);
        propertyWrapper.setSequenceId(this.sequenceField.getText());
        propertyWrapper.setSequenceColumn(this.sequenceColumnField.getText());
        List<String> warnings =
            MybatisGeneratorUtils.generateCode(this.project, this.tableInfoProvider, this.generateConfig,
                this.tableName, this.projectProfile, propertyWrapper, modelName, this.profile);
        VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refresh(false);
        String code =
            this.configPanel.getHeaderEditor().getText() + "" + this.configPanel.getBodyEditor()
                .getText().replaceAll(TEXTS[15], "") + "" + GeneratorConfigurer.INSTANCE
                .replaceModelSuffix(modelName, this.profile, this.profile.getMybatisGeneratorMapperSuffix()) + TEXTS[3];
        PsiFile newFile = PsiFileHelper.INSTANCE.createFile(this.project, code);
        if (newFile != null) {
            CodeInsightUtil.positionCursor(this.project, newFile, newFile);
        }

        String warning = TEXTS[1];
        if (!warnings.isEmpty()) {
            warning = Joiner.on("\n").join(warnings);
        }

        return warning;
    }

    private void createComponents() {
        this.initFields();
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel
            .add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        panel1.add(new Spacer(), new GridConstraints(4, 0, 1, 1, 0, GridConstraints.FILL_VERTICAL, 1,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        JLabel label1 = new JLabel();
        label1.setText(TEXTS[0]);
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        this.modelNameField = new JTextField();
        this.modelNameField.setText("");
        panel2.add(this.modelNameField,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, (Dimension)
                null, new Dimension(150, -1), (Dimension)null, 0, false));
        this.browseButton = new JButton();
        this.browseButton.setText(TEXTS[4]);
        panel2.add(this.browseButton,
            new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        this.linkLabel = new LinkLabel();
        ((JLabel)this.linkLabel).setText(TEXTS[10]);
        panel2.add(this.linkLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null,
            (Dimension)null, 0, false));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        JLabel label2 = new JLabel();
        label2.setText(TEXTS[13]);
        label2.setToolTipText(TEXTS[12]);
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        this.generatedKeyField.setToolTipText(TEXTS[7]);
        panel3.add(this.generatedKeyField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, (Dimension)null, new Dimension(150, -1), (Dimension)null, 0, false));
        JScrollPane scrollPane1 = new JScrollPane();
        panel1.add(scrollPane1,
            new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK
                | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        scrollPane1.setViewportView(this.mapperPanel);
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));

        JLabel label3 = new JLabel();
        label3.setText(TEXTS[11]);
        panel4.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        panel4.add(this.sequenceField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        JLabel label4 = new JLabel();
        label4.setText(TEXTS[2]);
        panel4.add(label4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
        panel4.add(this.sequenceColumnField, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, (Dimension)null, (Dimension)null, (Dimension)null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    static List<ColumnMapping> getColumnInfos(TableGenerateDialog dialog) {
        return dialog.columnInfos;
    }

    static TableGenerateConfig getGenerateConfig(TableGenerateDialog dialog) {
        return dialog.generateConfig;
    }

    static void setGenerateConfig(TableGenerateDialog dialog, TableGenerateConfig generateConfig) {
        dialog.generateConfig = generateConfig;
    }

    static Profile getProfile(TableGenerateDialog dialog) {
        return dialog.profile;
    }

    static ConfigPanel getConfigPanel(TableGenerateDialog dialog) {
        return dialog.configPanel;
    }

    static ProjectProfile getProjectProfile(TableGenerateDialog dialog) {
        return dialog.projectProfile;
    }

    static String getTableName(TableGenerateDialog dialog) {
        return dialog.tableName;
    }

    static void fillModelName(TableGenerateDialog dialog, ProjectProfile projectProfile, String tableName, Profile profile) {
        dialog.fillModelName(projectProfile, tableName, profile);
    }

    private static InvalidConfigurationException unwrap(InvalidConfigurationException arg) {
        return arg;
    }
}
