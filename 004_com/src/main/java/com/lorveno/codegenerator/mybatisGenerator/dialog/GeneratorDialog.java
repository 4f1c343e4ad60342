package com.lorveno.codegenerator.mybatisGenerator.dialog;

import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.util.CommonUtils;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.mybatisGenerator.ColumnConfigs;
import com.lorveno.codegenerator.mybatisGenerator.ColumnSettings;
import com.lorveno.codegenerator.mybatisGenerator.ConfigPanel;
import com.lorveno.codegenerator.mybatisGenerator.GeneratorSettings;
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;
import com.lorveno.codegenerator.mybatisGenerator.TableDetails;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.exception.InvalidConfigurationException;

@SuppressWarnings("unchecked")
public class GeneratorDialog extends DialogWrapper {
    private JPanel rootPanel;
    private JPanel availablePanel;
    private JPanel selectedPanel;
    private JPanel leftPanel;
    private JButton selectAllButton;
    private JButton deselectAllButton;
    private JButton resetButton;
    private JPanel tableList;
    private LinkLabel settingsLink;

    private Set<String> selectedTableNames = Sets.newHashSet();

    private Project project;
    private static Logger log;
    private ProjectProfile projectProfile;
    private Profile profile;
    private TableInfoSource databaseModel;
    private List<String> tableNames = Lists.newArrayList();
    private ConfigPanel generatorPanel;
    private static final String[] STRINGS;

    // Decodes the dialog's texts, stored in two xor-masked parts.
    static {
        String[] strings = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        setValidationSkipped(false);
        int position = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 54;
            lastPart = true;
        }
        STRINGS = strings;
        log = LoggerFactory.getLogger(GeneratorDialog.class);
    }

    public GeneratorDialog(Project project, TableInfoSource databaseModel) {
        super(project, true);
        setTitle(STRINGS[3]);
        boolean skipped = isValidationSkipped();
        this.databaseModel = databaseModel;
        this.project = project;
        this.projectProfile = ProjectDatasourceService.getProfile(project);
        this.profile = SettingsProvider.getProfile();
        this.tableNames = this.databaseModel.getTableNames();
        initComponents();
        settingsLink.setListener(new SettingsLinkListener(this, project), (Object) null);
        this.init();
        if (skipped) {
            ConfigHolder.set(new ConfigHolder[5]);
        }

    }

    private void initGenerator() {
        if (this.projectProfile == null) {
            System.out.println(STRINGS[9]);
        }

        ConfigPanel panel = new ConfigPanel(this.project, true, this.projectProfile, this.profile, null, this.databaseModel, Lists.newArrayList());
        this.generatorPanel = panel;
        this.tableList = panel.getRootPanel();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        availablePanel.setLayout(new BoxLayout(availablePanel, BoxLayout.Y_AXIS));
        for (String tableName : tableNames) {
            JLabel label = new JLabel(tableName);
            label.addMouseListener(new SelectLabelListener(this, label));
            availablePanel.add(label);
            if (!isValidationEnabled()) {
                break;
            }
        }
        selectAllButton.addActionListener(new SelectAllListener(this));
        deselectAllButton.addActionListener(new LabelFilterListener(this));
        resetButton.addActionListener(new LabelSelectListener(this));
        selectedPanel.setLayout(new BoxLayout(selectedPanel, BoxLayout.Y_AXIS));
        JComponent component = this.rootPanel;
        if ((ConfigHolder.get()) != null) {
            setValidationSkipped(isValidationEnabled() == false);
        }
        return component;
    }

    private void moveToSelected(JLabel label) {
        availablePanel.remove(label);
        label = new JLabel(label.getText());
        label.addMouseListener(new DeselectLabelListener(this, label));
        selectedPanel.add(label);
    }

    private void moveToAvailable(JLabel label) {
        selectedPanel.remove(label);
        label = new JLabel(label.getText());
        label.addMouseListener(new SelectLabelListener(this, label));
        availablePanel.add(label);
    }

    private void refreshPanels() {
        selectedPanel.revalidate();
        selectedPanel.repaint();
        availablePanel.revalidate();
        availablePanel.repaint();
    }

    List<JLabel> getLabels(JPanel panel) {
        List<JLabel> list = Lists.newArrayList();
        Component[] components = panel.getComponents();
        int len = components.length;
        int i = 0;
        while (true) {
            if (i >= len) {
                break;
            }
            Component component = components[i];
            if (component instanceof JLabel) {
                list.add((JLabel) component);
            }
            ++i;
            if (!isValidationEnabled()) {
                break;
            }
        }
        return list;
    }

    @Override
    protected void doOKAction() {
        // the core API has no saveAllDocuments: the documents of the open editors, one by one
        for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
            FileDocumentManager.getInstance().saveDocument(editor.getDocument());
        }

        if (!LicenseChecker.checkLicense(this.project)) {
            return;
        } else if (!generatorPanel.confirmGenerate()) {
            return;
        }
        String result = "";

        try {
            result = generateCode();
        } catch (InvalidConfigurationException e) {
            Messages.showErrorDialog(project, CommonUtils.printStack(e), STRINGS[11]);
            return;
        } catch (InterruptedException e) {
            Messages.showErrorDialog(project, CommonUtils.printStack(e), STRINGS[11]);
            return;
        } catch (SQLException e) {
            Messages.showErrorDialog(project, CommonUtils.printStack(e), STRINGS[11]);
            return;
        } catch (IOException e) {
            Messages.showErrorDialog(project, CommonUtils.printStack(e), STRINGS[11]);
            return;
        } catch (Exception e) {
            Messages.showErrorDialog(project, CommonUtils.printStack(e), STRINGS[11]);
            return;
        }
        VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refresh(false);
        Messages.showMessageDialog(this.project, result, STRINGS[2], Messages.getInformationIcon());
        super.doOKAction();
    }

    private String generateCode() throws InvalidConfigurationException, InterruptedException, SQLException, IOException, Exception {
        StringBuilder errorList = new StringBuilder();

        for (JLabel panel : getLabels(selectedPanel)) {
            selectedTableNames.add(panel.getText());
            if (isValidationSkipped()) {
                break;
            }
        }

        this.databaseModel.getDatabaseInfo();
        String databaseName = this.databaseModel.getDatabaseName();
        Iterator iterator = this.selectedTableNames.iterator();

        while (true) {
            while (iterator.hasNext()) {
                String tableName = (String) iterator.next();
                this.databaseModel.getIntellijTableInfo(tableName);
                TableDetails tableInfo = this.databaseModel.getTableInfo(tableName);
                String comment = MybatisGeneratorUtils.buildModelClassName(this.projectProfile, tableName, this.profile);
                TableGenerateConfig tableConfig = MybatisGeneratorUtils.getTableGenerateConfig(tableName, this.projectProfile, databaseName);

                if (tableConfig.getUseActualColumnName() == null) {
                    tableConfig.setUseActualColumnName(this.projectProfile.getUseActualColumnNames());
                }

                if (this.profile.getConvertByteOrShortToInt()) {
                    List columnInfos = tableInfo.getColumnInfos();
                    columnInfos = ColumnConfigs.applyColumnNameAsProperty(columnInfos, tableConfig.getUseActualColumnName());
                    List columnInfos2 = ColumnConfigs.applyColumnConfig(columnInfos, tableConfig, this.profile);
                    ColumnSettings columnOverrideResult = ColumnConfigs.diffColumns(columnInfos, columnInfos2);

                    tableConfig.setColumnOverrideList(columnOverrideResult.getColumnOverrides());
                    tableConfig.setIgnoredColums(columnOverrideResult.getIgnoredColumns());
                }
                GeneratorSettings generationContext = this.generatorPanel.getGenerateConfig();
                generationContext.setColumnNames(tableInfo.getColumnNames());

                List<String> fileList = null;
                try {
                    fileList = MybatisGeneratorUtils.generateCode(this.project, this.databaseModel, tableConfig, tableName, this.projectProfile, generationContext, comment, this.profile);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                try {
                    if (!fileList.isEmpty()) {
                        errorList.append(Joiner.on("\n").join(fileList));
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (isValidationSkipped()) {
                    break;
                }
            }
            String message = errorList.toString();
            if (StringUtils.isBlank(message)) {
                message = STRINGS[2];
            }
            return message;
        }
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        return this.generatorPanel.doValidate();
    }

    static void moveToSelected(GeneratorDialog dialog, JLabel label) {
        dialog.moveToSelected(label);
    }

    static void refreshPanels(GeneratorDialog dialog) {
        dialog.refreshPanels();
    }

    static void moveToAvailable(GeneratorDialog dialog, JLabel label) {
        dialog.moveToAvailable(label);
    }

    static JPanel getAvailablePanel(GeneratorDialog dialog) {
        return dialog.availablePanel;
    }

    static Project getProject(GeneratorDialog dialog) {
        return dialog.project;
    }

    static JPanel getSelectedPanel(GeneratorDialog dialog) {
        return dialog.selectedPanel;
    }

    private void initComponents() {
        this.initGenerator();
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.setBorder(BorderFactory.createTitledBorder((javax.swing.border.Border) null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, (Font) null, (Color) null));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.add(panel1, new GridConstraints(0, 2, 1, 1, 1, 1, 3, 3, (Dimension) null, (Dimension) null, (Dimension) null));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, (Dimension) null, (Dimension) null, (Dimension) null));
        JLabel label1 = new JLabel();
        label1.setText(STRINGS[6]);
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, (Dimension) null, (Dimension) null, (Dimension) null));
        this.settingsLink = new LinkLabel();
        this.settingsLink.setText(STRINGS[4]);
        panel2.add(this.settingsLink, new GridConstraints(0, 1, 1, 1, 0, 0, 3, 3, (Dimension) null, (Dimension) null, (Dimension) null));
        JLabel label2 = new JLabel();
        label2.setText(STRINGS[5]);
        panel1.add(label2, new GridConstraints(0, 0, 1, 2, 8, 0, 0, 0, (Dimension) null, (Dimension) null, (Dimension) null));
        JScrollPane pane = new JScrollPane();
        panel1.add(pane, new GridConstraints(2, 0, 1, 1, 0, 3, 7, 7, (Dimension) null, (Dimension) null, (Dimension) null));
        pane.setViewportView(this.tableList);
        this.leftPanel = new JPanel();
        this.leftPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.add(this.leftPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, new Dimension(200, -1), (Dimension) null, (Dimension) null));
        this.leftPanel.setBorder(BorderFactory.createTitledBorder((javax.swing.border.Border) null, STRINGS[8], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, (Font) null, (Color) null));
        JScrollPane pane1 = new JScrollPane();
        this.leftPanel.add(pane1, new GridConstraints(1, 0, 1, 1, 0, 3, 7, 7, (Dimension) null, (Dimension) null, (Dimension) null));
        this.availablePanel = new JPanel();
        this.availablePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        pane1.setViewportView(this.availablePanel);
        this.availablePanel.setBorder(BorderFactory.createTitledBorder((javax.swing.border.Border) null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, (Font) null, (Color) null));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.leftPanel.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, (Dimension) null, (Dimension) null, (Dimension) null));
        this.selectAllButton = new JButton();
        this.selectAllButton.setText(STRINGS[0]);
        panel3.add(this.selectAllButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, (Dimension) null, (Dimension) null, (Dimension) null));
        this.deselectAllButton = new JButton();
        this.deselectAllButton.setText(STRINGS[1]);
        panel3.add(this.deselectAllButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, (Dimension) null, (Dimension) null, (Dimension) null));
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.add(panel4, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, new Dimension(200, -1), (Dimension) null, (Dimension) null));
        panel4.setBorder(BorderFactory.createTitledBorder((javax.swing.border.Border) null, STRINGS[7], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, (Font) null, (Color) null));
        JScrollPane pane2 = new JScrollPane();
        panel4.add(pane2, new GridConstraints(1, 0, 1, 1, 0, 3, 7, 7, (Dimension) null, (Dimension) null, (Dimension) null));
        this.selectedPanel = new JPanel();
        this.selectedPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        pane2.setViewportView(this.selectedPanel);
        JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(panel5, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, (Dimension) null, (Dimension) null, (Dimension) null));
        this.resetButton = new JButton();
        this.resetButton.setText(STRINGS[10]);
        panel5.add(this.resetButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, (Dimension) null, (Dimension) null, (Dimension) null));
        Spacer spacer1 = new Spacer();
        panel5.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, (Dimension) null, (Dimension) null, (Dimension) null));
    }

    public JComponent $$$getRootComponent$$$() {
        return this.rootPanel;
    }

    private static boolean validationSkipped = false;

    public static void setValidationSkipped(boolean value) {
        validationSkipped = value;
    }

    public static boolean isValidationSkipped() {
        return validationSkipped;
    }

    public static boolean isValidationEnabled() {
        return isValidationSkipped() == false;
    }
}
