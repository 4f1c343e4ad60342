package com.lorveno.codegenerator.mybatisGenerator.multipleTableGenerate;

import com.lorveno.codegenerator.log.LoggerFactory;
import com.lorveno.codegenerator.log.Logger2;
import com.lorveno.codegenerator.util.CommonUtils;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableInfoFromDatabaseConnection;
import com.lorveno.codegenerator.mybatisGenerator.ColumnConfigs;
import com.lorveno.codegenerator.mybatisGenerator.ColumnSettings;
import com.lorveno.codegenerator.mybatisGenerator.GeneratorSettings;
import com.lorveno.codegenerator.mybatisGenerator.ConfigPanel;
import com.lorveno.codegenerator.mybatisGenerator.TableDetails;
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.lorveno.codegenerator.settingsui.PluginConfigurable;
import com.lorveno.codegenerator.access.guard.ActionGuard;
import com.lorveno.codegenerator.usage.UsageStats;
import com.lorveno.codegenerator.config.McpProfileHolder;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.mybatis.generator.exception.InvalidConfigurationException;

public class MultipleTableGenerateDialog extends DialogWrapper {
    private JPanel rootPanel;
    private JPanel availableListPanel;
    private JPanel selectedListPanel;
    private JPanel allTablesPanel;
    private JButton addAllButton;
    private JButton clearAllButton;
    private JPanel tableInfoPanel;
    private LinkLabel removePrefixLink; // 删除前缀设置链接
    // 添加勾选项：是否使用实际的列名生成POJO字段名 / Add checkbox: Whether to use actual column names for POJO field names
    public JCheckBox useActualColumnNamesCheckBox;
    private Set<String> selectedTableNames = Sets.newHashSet();
    private Project project;
    private DefaultListModel<String> availableListModel;
    private DefaultListModel<String> selectedListModel;
    private JList<String> availableList;
    private JList<String> selectedList; // 用于显示已选择的表名的列表 / List used to display selected table names

    private JTextField searchField; // 添加搜索框 / Add search box

    private static Logger2 LOG = LoggerFactory.INSTANCE.getLogger(MultipleTableGenerateDialog.class);

    private ProjectProfile projectProfile;

    private Profile profile;

    private TableInfoSource generatorContext;

    private List<String> allTableNames = Lists.newArrayList(); // 用于保存所有表名 / Used to save all table names

    private ConfigPanel generator;
    private List<String> initialTableNames; // 初始选择的表名 / Initially selected table names

    public MultipleTableGenerateDialog(Project project, TableInfoSource generatorContext, List<String> initialTableNames) {
        super(project, true);
        setTitle("run mybatis generator for current database");
        this.initialTableNames = initialTableNames; // 保存初始表名 / Save initial table names
        this.generatorContext = generatorContext; // 将传入的 context 保存为类成员 / Save passed context as class members
        this.project = project;
        // 清除默认按钮 / Clear the default button
        getRootPane().setDefaultButton(null);
        this.projectProfile = ProjectDatasourceService.getProfile(project);
        this.profile = McpProfileHolder.getProfile();

        // 只获取表名列表 / Only get the table name list
        this.allTableNames = this.generatorContext.getTableNames();

        // 先初始化组件，确保链接和勾选框已创建 / Initialize components first so the link and checkbox exist
        initComponents();

        // 监听 LinkLabel 的点击事件 / Listen for LinkLabel click events
        removePrefixLink.setListener(new LinkListener() {
            @Override
            public void linkSelected(LinkLabel aSource, Object aLinkData) {
                // 当链接被点击时，打开插件设置 / When link is clicked, open the plugin settings
                ShowSettingsUtil.getInstance().showSettingsDialog(project, PluginConfigurable.class);
            }
        }, null);
        // 初始化勾选框的状态 / Initialize checkbox state
        useActualColumnNamesCheckBox.setSelected(projectProfile.getUseActualColumnNames());
        // init() calls createCenterPanel, which needs the panels and buttons made in
        // initComponents, so it stays last.
        init();
    }

    @Nullable
    private TableInfoFromDatabaseConnection getTableInfo(NewDatabaseInfo databaseInfo, String tableName,
        Project project, boolean cleanup) {
        TableInfoFromDatabaseConnection database = null;
        try {
            database = DatabaseConnector.INSTANCE.getTableInfoFromConnection(databaseInfo, tableName, cleanup);
        } catch (Exception e) {
            Messages.showErrorDialog(project, "extract columns from table catch exception, the exception is "
                            + CommonUtils.printStack(e),
                    "extract columns error");
            return null;
        }
        return database;
    }

    private void initGenerator() {
        if (projectProfile == null) {
            System.out.println("myProject profile is null");
        }
        // The generator is built here because its panel becomes tableInfoPanel, which
        // initComponents puts into the scroll pane right after.
        this.generator = new ConfigPanel(project, true, projectProfile, profile, null, generatorContext, Lists.newArrayList());
        tableInfoPanel = generator.getRootPanel();
    }

    private void initComponents() {
        initGenerator();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setBorder(BorderFactory.createTitledBorder(null, "",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1,
                new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                        false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2,
                new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                        false));
        final JLabel label1 = new JLabel();
        this.setLabelText(label1, getMessage("i18n/i18n", "modelnameremoveprechar"));
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        removePrefixLink = new LinkLabel();
        this.setLabelText(removePrefixLink, getMessage("i18n/i18n", "removetableprename"));
        panel2.add(removePrefixLink,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                        false));
        final JLabel label2 = new JLabel();
        this.setLabelText(label2,
                getMessage("i18n/i18n",
                        "table.name.tbl.hello.will.generate.model.name.tblhello.if.we.want.change.it.to.hello.could.set.remove.table.pre.name.to.tbl"));
        panel1.add(label2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel1.add(scrollPane1,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0,
                        false));
        scrollPane1.setViewportView(tableInfoPanel);
        // 添加一个新勾选项 / Add a new checkbox
        useActualColumnNamesCheckBox = new JCheckBox();
        useActualColumnNamesCheckBox.setText("useAcutalColumName");
        panel1.add(useActualColumnNamesCheckBox,
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0,
                        false));
        allTablesPanel = new JPanel();
        allTablesPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(allTablesPanel,
                new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(200, -1), null, null, 0, false));
        allTablesPanel.setBorder(BorderFactory.createTitledBorder(null, getMessage("i18n/i18n", "alltables"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane scrollPane2 = new JScrollPane();
        allTablesPanel.add(scrollPane2,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0,
                        false));
        availableListPanel = new JPanel();
        availableListPanel.setLayout(
                new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        scrollPane2.setViewportView(availableListPanel);
        availableListPanel.setBorder(BorderFactory.createTitledBorder(null, "",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        allTablesPanel.add(panel3,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                        false));
        addAllButton = new JButton();
        this.setButtonText(addAllButton, getMessage("i18n/i18n", "addall"));
        panel3.add(addAllButton,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel4,
                new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(200, -1), null, null, 0, false));
        panel4.setBorder(BorderFactory.createTitledBorder(null, getMessage("i18n/i18n", "selectdtables"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane scrollPane3 = new JScrollPane();
        panel4.add(scrollPane3,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0,
                        false));
        selectedListPanel = new JPanel();
        selectedListPanel.setLayout(
                new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        scrollPane3.setViewportView(selectedListPanel);
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel4.add(panel5,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                        false));
        clearAllButton = new JButton();
        this.setButtonText(clearAllButton, getMessage("i18n/i18n", "clearall"));
        panel5.add(clearAllButton,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel5.add(spacer1,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
    }

    // 缓存反射获取的方法 / Cache reflected methods
    private static Method getBundleMethod = null;
    
    private String getMessage(String bundleName, String key) {
        ResourceBundle bundle;
        try {
            // 通过反射加载插件的资源包 / Load the plugin's resource bundle via reflection
            Class<?> thisClass = this.getClass();

            // 如果还没有缓存方法，则获取它 / If method not cached yet, get it
            if (getBundleMethod == null) {
                Class<?> bundleClass = thisClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle");
                getBundleMethod = bundleClass.getMethod("getBundle", String.class, Class.class);
            }
            
            // The bundle is looked up through the plugin's bundle class, passing this class so
            // that class's loader is used. The Method object is kept in a static field and shared
            // by every dialog.
            bundle = (ResourceBundle) getBundleMethod.invoke(null, bundleName, 
                thisClass);
        } catch (Exception e) {
            // 回退到系统默认的ResourceBundle / Fallback to system default ResourceBundle
            bundle = ResourceBundle.getBundle(bundleName);
        }
        return bundle.getString(key);
    }
    
    /**
     * Strips '&' mnemonic markers. The first '&' followed by a character other than '&' marks that
     * character as the mnemonic, and "&&" gives a literal '&'. Example: "Add &All" shows "Add All"
     * with 'A' at index 4. A '&' at the very end is dropped.
     */
    private void setLabelText(JLabel label, String text) {
        StringBuffer buffer = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for(int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = buffer.length();
                }
            }
            buffer.append(text.charAt(i));
        }
        label.setText(buffer.toString());
        if (haveMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
    
    /**
     * Same parsing as setLabelText, but it sets the mnemonic on the button so the shortcut also
     * triggers it, not just underlines it.
     */
    private void setButtonText(AbstractButton button, String text) {
        StringBuffer buffer = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for(int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = buffer.length();
                }
            }
            buffer.append(text.charAt(i));
        }
        button.setText(buffer.toString());
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public JComponent getRootPanel() {
        return rootPanel;
    }

    class AvailableLabelListener extends MouseAdapter {
        private JLabel label;

        public AvailableLabelListener(JLabel label) {
            this.label = label;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            moveToSelected(label); // 将标签移动到已选择面板 / Move label to selected panel
            refreshPanels(); // 刷新面板 / Refresh panels
        }
    }

    class SelectedLabelListener extends MouseAdapter {
        private JLabel label;

        public SelectedLabelListener(JLabel label) {
            this.label = label;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            moveToAvailable(label); // 将标签移动到可选面板 / Move label to available panel
            refreshPanels(); // 刷新面板 / Refresh panels
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // 初始化可选列表模型和已选择列表模型 / Initialize available list model and selected list model
        availableListModel = new DefaultListModel<>();
        selectedListModel = new DefaultListModel<>();
        availableList = new JList<>(availableListModel);
        selectedList = new JList<>(selectedListModel);
        // 设置可选列表支持多选 / Set available list to support multi-selection
        availableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // 设置已选择列表支持多选 / Set selected list to support multi-selection
        selectedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // 初始化搜索框 / Initialize search box
        searchField = new JTextField();
        // 将搜索框添加到可选列表面板顶部 / Add search box to top of available list panel
        availableListPanel.setLayout(new BorderLayout());
        availableListPanel.add(searchField, BorderLayout.NORTH);
        availableListPanel.add(new JScrollPane(availableList), BorderLayout.CENTER); // 使用新的可选列表 / Use new available list
        // 将已选择的表名列表添加到已选择面板 / Add selected table names list to selected panel
        selectedListPanel.setLayout(new BorderLayout());
        selectedListPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER); // 使用已选择列表 / Use selected list

        // 填充初始表名 / Fill initial table names
        for (String tableName : initialTableNames) {
            selectedListModel.addElement(tableName);
        }

        // 填充可选列表模型 / Fill available list model
        for (String tableName : allTableNames) {
            // Only tables that are not already selected are listed as available, so one name never
            // shows in both lists.
            if (!selectedListModel.contains(tableName)) { // 如果表名不在已选列表中 / If table name is not in selected list
                availableListModel.addElement(tableName);
            }
        }

        // 添加文档监听器到搜索框 / Add document listener to search box
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            private void filterAvailableList() {
                String filter = searchField.getText(); // 获取搜索框的文本 / Get text from search box
                // The available list is rebuilt from allTableNames on every edit, so it never
                // keeps the order that came from moving items back and forth.
                availableListModel.clear(); // 清空可选列表模型 / Clear available list model
                // The filter is trimmed and lower-cased, and matching is a case-insensitive
                // substring test. For example "User" matches "t_user_info". An empty or blank
                // filter shows every unselected table.
                String filterLower = (filter == null ? "" : filter.trim()).toLowerCase();
                for (String tableName : allTableNames) {
                    // 仅在非空并包含匹配（忽略大小写）时应用过滤；空过滤器表示显示全部
                    // Apply filtering only when non-empty; empty filter means show all
                    if (!selectedListModel.contains(tableName) &&
                        (filterLower.isEmpty() || tableName.toLowerCase().contains(filterLower))) { // 如果表名不在已选列表中且包含过滤文本 / If table name is not in selected list and contains filter text
                        availableListModel.addElement(tableName);
                    }
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                filterAvailableList();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filterAvailableList();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filterAvailableList();
            }
        });

        // 添加双击事件监听器到可选列表 / Add double-click event listener to available list
        availableList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // 处理多选的双击事件 / Handle double-click event for multi-selection
                    List<String> selectedItems = availableList.getSelectedValuesList();
                    for (String item : selectedItems) {
                        // The check stops an item being added to the selected list twice. It is
                        // still removed from the available list either way.
                        if (!selectedListModel.contains(item)) { // 如果项不在已选列表中 / If item is not in selected list
                            selectedListModel.addElement(item);
                        }
                        availableListModel.removeElement(item); // 从可选列表中移除项 / Remove item from available list
                    }
                }
            }
        });

        // 添加双击事件监听器到已选列表 / Add double-click event listener to selected list
        selectedList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // 处理多选的双击事件 / Handle double-click event for multi-selection
                    List<String> selectedItems = selectedList.getSelectedValuesList();
                    for (String item : selectedItems) {
                        selectedListModel.removeElement(item); // 从已选列表中移除项 / Remove item from selected list
                        // 仅当来自完整列表时重新添加
                        // Re-add only if it's from the full list
                        if (!availableListModel.contains(item) && allTableNames.contains(item)) {
                            availableListModel.addElement(item);
                        }
                    }
                }
            }
        });

        // 添加全部按钮的动作监听器 / Add action listener for add all button
        addAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The items are copied first because removing elements from the model while
                // looping over it by index would skip entries.
                List<String> availableItems = new ArrayList<>();
                for (int i = 0; i < availableListModel.size(); i++) {
                    // Only what is visible now is copied, so with a search filter active, add-all
                    // moves just the matching tables.
                    availableItems.add(availableListModel.get(i)); // 将可选列表中的所有项添加到列表中 / Add all items from available list to the list
                }
                for (String item : availableItems) {
                    if (!selectedListModel.contains(item)) { // 如果项不在已选列表中 / If item is not in selected list
                        selectedListModel.addElement(item);
                    }
                    availableListModel.removeElement(item); // 从可选列表中移除项 / Remove item from available list
                }
            }
        });

        // 添加全部移除按钮的动作监听器 / Add action listener for clear all button
        clearAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Copied first for the same reason as add-all, because the loop removes from the
                // model it reads.
                List<String> selectedItems = new ArrayList<>();
                for (int i = 0; i < selectedListModel.size(); i++) {
                    selectedItems.add(selectedListModel.get(i)); // 将已选列表中的所有项添加到列表中 / Add all items from selected list to the list
                }
                for (String item : selectedItems) {
                    selectedListModel.removeElement(item); // 从已选列表中移除项 / Remove item from selected list
                    // 仅当来自完整列表时重新添加
                    // Re-add only if it's from the full list
                    if (!availableListModel.contains(item) && allTableNames.contains(item)) {
                        availableListModel.addElement(item);
                    }
                }
            }
        });

        // 找到已选表面板和表信息面板在 rootPanel 下的顶层容器
        // Find the top-level containers under rootPanel holding the selected tables panel and the table info panel
        Component selectedTreePanelForPreview = selectedListPanel;
        // Climbs from the selected list panel to the ancestor that sits directly in rootPanel, so
        // that the whole column, with its border and clear-all button, is moved into the split
        // pane rather than only the inner list.
        while (selectedTreePanelForPreview != null && selectedTreePanelForPreview.getParent() != rootPanel) {
            selectedTreePanelForPreview = selectedTreePanelForPreview.getParent();
        }
        Component tableInfoPanelForPreview = tableInfoPanel;
        // Same climb for the table info panel built by the generator; it reaches rootPanel through
        // the scroll pane and panel1, so that whole column is moved into the split pane.
        while (tableInfoPanelForPreview != null && tableInfoPanelForPreview.getParent() != rootPanel) {
            tableInfoPanelForPreview = tableInfoPanelForPreview.getParent();
        }
        // If either panel is not under rootPanel the climb ends at null, and the grid layout from
        // initComponents is returned unchanged without the split panes or the collapse button.
        if (selectedTreePanelForPreview == null || tableInfoPanelForPreview == null) {
            return rootPanel;
        }

        // 清空 rootPanel，按屏幕大小重新布局
        // Clear rootPanel and lay it out again based on the screen size
        rootPanel.removeAll();
        final java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is 85% of the screen, held between 1200 and 1700 pixels; a 1920-wide screen gives
        // 1632, and a 1280-wide one gives 1088, which is raised to 1200.
        final int dialogWidth = Math.max(1200, Math.min((int) (screenSize.width * 0.85), 1700));
        // Height follows the same rule between 780 and 1050; a 1080-high screen gives 918, and a
        // 768-high one gives 652, which is raised to 780.
        final int dialogHeight = Math.max(780, Math.min((int) (screenSize.height * 0.85), 1050));
        // The table lists take a quarter of the dialog width, capped at 400; at 1200 wide that is
        // 300, and at 1632 wide it would be 408, so it is cut to 400.
        final int leftPanelWidth = Math.min(400, (int) (dialogWidth * 0.25));

        // 将 All Tables 与已选表面板并列放在左右两个面板中
        // Put All Tables and the selected tables panel side-by-side in two panels
        final JSplitPane sideBySideSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                allTablesPanel, selectedTreePanelForPreview);
        sideBySideSplit.setResizeWeight(0.5);
        sideBySideSplit.setDividerSize(5);
        sideBySideSplit.setContinuousLayout(true);

        // 水平分割，可折叠/展开左侧的表列表
        // Horizontal split that can collapse/expand the table lists on the left
        final JSplitPane horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sideBySideSplit, tableInfoPanelForPreview);
        horizontalSplit.setResizeWeight(0.15);
        horizontalSplit.setDividerSize(6);
        horizontalSplit.setContinuousLayout(true);
        horizontalSplit.setDividerLocation(leftPanelWidth);

        // This is a one-element array so the lambda can write to it, since captured locals must be
        // effectively final; -1 means no position has been saved yet.
        final int[] savedDividerLocation = new int[]{-1};
        final String hideText = getMessage("i18n/i18n", "hideTables");
        final String showText = getMessage("i18n/i18n", "showTables");
        final String tooltipText = getMessage("i18n/i18n", "toggleTablesPanelTooltip");
        final JButton toggleButton = new JButton(hideText);
        toggleButton.setToolTipText(tooltipText);
        toggleButton.setFocusable(false);
        toggleButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        toggleButton.putClientProperty("collapsed", Boolean.FALSE);
        toggleButton.addActionListener(e -> {
            boolean collapsed = Boolean.TRUE.equals(toggleButton.getClientProperty("collapsed"));
            if (collapsed) {
                sideBySideSplit.setVisible(true);
                horizontalSplit.setDividerSize(6);
                // 恢复到折叠前的位置 / Restore to position before collapsing
                if (savedDividerLocation[0] > 0) {
                    horizontalSplit.setDividerLocation(savedDividerLocation[0]);
                } else {
                    horizontalSplit.setDividerLocation(leftPanelWidth);
                }
                toggleButton.setText(hideText);
                toggleButton.setToolTipText(tooltipText);
            } else {
                // The position is read before the divider is moved to 0, otherwise showing the
                // lists again would bring them back at zero width.
                savedDividerLocation[0] = horizontalSplit.getDividerLocation();
                horizontalSplit.setDividerSize(0);
                horizontalSplit.setDividerLocation(0);
                sideBySideSplit.setVisible(false);
                toggleButton.setText(showText);
                toggleButton.setToolTipText(tooltipText);
            }
            // The collapsed state is kept as a client property on the button, so the button itself
            // is the only place this state lives.
            toggleButton.putClientProperty("collapsed", !collapsed);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
        final JPanel togglePanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 2));
        togglePanel.add(toggleButton);

        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(togglePanel, BorderLayout.NORTH);
        rootPanel.add(horizontalSplit, BorderLayout.CENTER);
        rootPanel.setPreferredSize(new java.awt.Dimension(dialogWidth, dialogHeight));
        rootPanel.setMinimumSize(new java.awt.Dimension(800, 500));
        
        // 优化所有滚动面板的滚动速度 / Optimize scroll speed for all scroll panes
        setScrollSpeed(rootPanel);
        
        return rootPanel;
    }
    
    /**
     * 优化滚动面板的滚动速度 / Optimize scroll pane scroll speed
     */
    private void setScrollSpeed(Container container) {
        // Walks the whole component tree, nested scroll panes included. A unit increment of 16
        // pixels makes one wheel step move about one row instead of one pixel.
        for (Component component : container.getComponents()) {
            if (component instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) component;
                // 设置更快的垂直滚动速度 / Set faster vertical scroll speed
                scrollPane.getVerticalScrollBar().setUnitIncrement(16);
                // 设置更快的水平滚动速度 / Set faster horizontal scroll speed
                scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
            }
            if (component instanceof Container) {
                // 递归处理子组件 / Recursively process child components
                setScrollSpeed((Container) component);
            }
        }
    }

    /**
     * 将标签从可选面板移动到已选择面板 / Move label from available panel to selected panel
     * @param label JLabel
     */
    private void moveToSelected(JLabel label) {
        // 从可选面板中移除标签 / Remove label from available panel
        availableListPanel.remove(label);
        // 创建新的标签并添加到已选择面板 / Create new label and add to selected panel
        JLabel newLabel = new JLabel(label.getText());
        newLabel.addMouseListener(new SelectedLabelListener(newLabel)); // 添加点击事件，处理移动回可选面板 / Add click event, handle moving back to available panel
        selectedListPanel.add(newLabel);
    }

    /**
     * 将标签从已选择面板移动到可选面板 / Move label from selected panel to available panel
     * @param label JLabel
     */
    private void moveToAvailable(JLabel label) {
        // 从已选择面板中移除标签 / Remove label from selected panel
        selectedListPanel.remove(label);
        // 创建新的标签并添加到可选面板 / Create new label and add to available panel
        JLabel newLabel = new JLabel(label.getText());
        newLabel.addMouseListener(new AvailableLabelListener(newLabel)); // 添加点击事件，处理移动回已选面板 / Add click event, handle moving back to selected panel
        availableListPanel.add(newLabel);
    }

    /**
     * 刷新面板 / Refresh panels
     */
    private void refreshPanels() {
        // 刷新已选择面板 / Refresh selected panel
        selectedListPanel.revalidate();
        selectedListPanel.repaint();
        // 刷新可选面板 / Refresh available panel
        availableListPanel.revalidate();
        availableListPanel.repaint();
    }

    /**
     * 获取面板中的所有标签 / Get all labels in the panel
     * @param panel JPanel
     * @return List<JLabel>
     */
    List<JLabel> getLabels(JPanel panel) {
        List<JLabel> labels = Lists.newArrayList();
        for (Component component : panel.getComponents()) {
            if (component instanceof JLabel) {
                labels.add((JLabel) component);
            }
        }
        return labels;
    }

    @Override
    protected void doOKAction() {
        // 保存所有打开的编辑器文档 / Save all open editor documents
        // the core API has no saveAllDocuments: the documents of the open editors, one by one
        for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
            FileDocumentManager.getInstance().saveDocument(editor.getDocument());
        }
        // 验证操作是否合法 / Validate if the action is legal
        if (!ActionGuard.canRun(project)) {
            return;
        }
        // 验证生成器配置是否有效 / Validate if generator configuration is valid
        if (!generator.confirmGenerate()) {
            return;
        }

        // Every exception type shows its stack trace and returns without closing the dialog, so
        // the user can change the settings and try again.
        String msg = "";
        try {
            // 生成代码
            // Generate code
            msg = generateCode();
        } catch (InvalidConfigurationException e) {
            // 捕获无效配置异常并显示错误对话框 / Catch invalid configuration exception and show error dialog
            Messages.showErrorDialog(project, CommonUtils.printStack(e), "error");
            return;
        } catch (InterruptedException e) {
            // 捕获中断异常并显示错误对话框 / Catch interrupted exception and show error dialog
            Messages.showErrorDialog(project, CommonUtils.printStack(e), "error");
            return;
        } catch (SQLException e) {
            // 捕获SQL异常并显示错误对话框 / Catch SQL exception and show error dialog
            Messages.showErrorDialog(project, CommonUtils.printStack(e), "error");
            return;
        } catch (IOException e) {
            // 捕获IO异常并显示错误对话框 / Catch IO exception and show error dialog
            Messages.showErrorDialog(project, CommonUtils.printStack(e), "error");
            return;
        } catch (Exception e) {
            // 捕获其他异常并显示错误对话框 / Catch exception and show error dialog
            Messages.showErrorDialog(project, CommonUtils.printStack(e), "error");
            return;
        }
        // 同步刷新虚拟文件管理器
        // Synchronously refresh the virtual file manager
        VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).refresh(false);
        // 显示成功消息对话框 / Show success message dialog
        Messages.showMessageDialog(project, msg, "success", Messages.getInformationIcon());
        // 跟踪多表生成操作 / Track multiple table generation operation
        UsageStats.Companion.getInstance()
            .addTableCodeGenerateCount(this.selectedListModel.size());
        super.doOKAction(); // 调用父类的确定操作 / Call parent class OK action
    }
    
    /**
     * Tables come from a HashSet, so they are generated in no set order and a name listed twice is
     * generated once.
     */
    private String generateCode() throws InvalidConfigurationException, InterruptedException, SQLException, IOException, Exception {
        StringBuilder sb = new StringBuilder();
        selectedTableNames.clear();

        // 确保 selectedTableNames 包含所有已选择的表名 / Ensure selectedTableNames contains all selected table names
        for (int i = 0; i < selectedListModel.size(); i++) {
            selectedTableNames.add(selectedListModel.get(i)); // 添加已选择的表名到集合中 / Add selected table name to the set
        }

        // 准备生成上下文 / Prepare the generator context
        generatorContext.getDatabaseInfo();

        // 获取数据库名 / Get database name
        String databaseName = generatorContext.getDatabaseName();

        for (String tableName : selectedTableNames) {
            // 加载表 / Load the table
            generatorContext.getIntellijTableInfo(tableName);
            // 提取表信息 / Extract table information
            TableDetails tableInfo = generatorContext.getTableInfo(tableName);
            // 生成表名 / Generate table name
            String tableName2 = MybatisGeneratorUtils.buildModelClassName(projectProfile, tableName, profile);
            // 获取生成表的配置 / Get configuration for generating the table
            TableGenerateConfig config = MybatisGeneratorUtils.getTableGenerateConfig(tableName, projectProfile, databaseName);
            // 更新 TableGenerateConfig 以使用 useActualColumnNamesCheckBox 的值 / Update TableGenerateConfig to use the value of useActualColumnNamesCheckBox
            config.setUseActualColumnName(useActualColumnNamesCheckBox.isSelected());
            List columnConfigurations = ColumnConfigs.applyColumnNameAsProperty(tableInfo.getColumnInfos(), config.getUseActualColumnName());
            ColumnSettings infoLite = ColumnConfigs.diffColumns(columnConfigurations,
                    ColumnConfigs.applyColumnConfig(columnConfigurations, config, profile));
            config.setColumnOverrideList(infoLite.getColumnOverrides());
            config.setIgnoredColums(infoLite.getIgnoredColumns());
            GeneratorSettings settings = generator.getGenerateConfig();
            // The single settings object from the generator is reused and its column names are
            // overwritten for each table.
            settings.setColumnNames(tableInfo.getColumnNames());
            List<String> dirtyFiles = null;
            try {
                dirtyFiles = MybatisGeneratorUtils.generateCode(project, generatorContext, config, tableName, projectProfile, settings,
                        tableName2, profile);
            } catch (Exception e) {
                // A failure stops the loop at this table. Tables already generated keep their
                // files, and the error reaches doOKAction as a plain RuntimeException.
                throw new RuntimeException(e);
            }
            if (!dirtyFiles.isEmpty()) {
                sb.append(Joiner.on("\n").join(dirtyFiles));
            }
        }

        String msg = sb.toString();
        // If no table reported changed files, the message falls back to "success" so the dialog
        // text is never empty.
        if (StringUtils.isBlank(msg)) {
            msg = "success";
        }
        return msg;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Input is checked through the generator's own settings panel; nothing here checks that
        // any table is selected.
        return generator.doValidate();
    }

    @Override
    public String getDimensionServiceKey() {
        // This key makes the platform remember the dialog's size and position between openings.
        return "#com.lorveno.codegenerator.mybatisGenerator.multipleTableGenerate.MybatisMultipleTableGenerate";
    }
}
