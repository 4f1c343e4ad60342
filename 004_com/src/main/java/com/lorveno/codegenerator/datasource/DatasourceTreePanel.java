package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.completion.DbInfoRegistry;
import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.dbconfig.model.TableSpec;
import com.lorveno.codegenerator.logging.Logger;
import com.lorveno.codegenerator.logging.LoggerFactory;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.ProjectState;
import com.google.common.collect.Lists;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DatasourceTreePanel {
    private JPanel panel;
    private JButton connectButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton testButton;
    private Tree tree;
    private JScrollPane treeScrollPane;
    private JToolBar toolBar;
    private Project project;
    private ProjectState state;
    private DefaultMutableTreeNode selectedNode;
    //meta data
    private Map<DefaultMutableTreeNode, NewDatabaseInfo> nodeInfoMap = new HashMap<>();
    private List<NewDatabaseInfo> databaseInfos = new ArrayList<>();

    private static Logger logger;
    private static final String[] messages;

    // two packed parts, each split into XOR-decoded chunks; the length of the next chunk follows each chunk
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int seed = 59;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 34;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0007';
                offset = -1;
                seed = 42;
                lastPart = true;
            }
        }
        messages = decoded;
        logger = LoggerFactory.INSTANCE.getLogger(DatasourceTreePanel.class);
    }

    static Logger getLogger() {
        return logger;
    }

    public DatasourceTreePanel(Project project) {
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        this.project = project;
        initComponents();
        state = ProjectDatasourceService.getInstance(project).getProjectState();
        List<NewDatabaseInfo> newDatabaseInfos = state.getDatabaseInfos();
        if (newDatabaseInfos == null) {
            newDatabaseInfos = Lists.newArrayList();
            state.setDatabaseInfos(newDatabaseInfos);
        }
        this.databaseInfos = newDatabaseInfos;
        this.panel.setBackground(connectButton.getBackground());
        this.toolBar.setFloatable(false);
        //listener;
        connectButton.addActionListener(new EditDatabaseListener(this, project));
        if (markers != null) {
            ConfigHolder.setMarkers(new ConfigHolder[3]);
        }
    }



    private void createTree() {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(messages[1]);
        this.tree = new Tree(defaultMutableTreeNode);
    }

    private void activateDatabase(NewDatabaseInfo newDatabaseInfo) {
        state.setActiveDatabaseInfo(newDatabaseInfo);
        DatabaseConfig databaseConfig = ConnectionTester.INSTANCE.loadDatabase(newDatabaseInfo, false);
        if (databaseConfig == null) {
            return;
        }
        DefaultMutableTreeNode databaseNode = new DefaultMutableTreeNode(databaseConfig.getDatabaseName() + "" + databaseConfig.getDatabaseInfo().getUrl() + "");
        nodeInfoMap.put(databaseNode, newDatabaseInfo);
        databaseInfos.add(newDatabaseInfo);
        addTableNodes(databaseNode, databaseConfig.getTableSpecs(),newDatabaseInfo);
        DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) defaultTreeModel.getRoot();
        defaultTreeModel.insertNodeInto(databaseNode, root, root.getChildCount());

        new Thread(() -> reloadDatabase(newDatabaseInfo)).start();

    }

    private void addTableNodes(DefaultMutableTreeNode databaseNode, List<TableSpec> tableSpecs, NewDatabaseInfo newDatabaseInfo) {
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        if (tableSpecs == null){
            return;
        }

        for (TableSpec tableSpec : tableSpecs) {
            DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(tableSpec.getTableName());
            nodeInfoMap.put(tableNode, newDatabaseInfo);
            databaseNode.add(tableNode);
            if (markers != null) {
                break;
            }
        }


    }

    public JPanel getPanel() {
        DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) defaultTreeModel.getRoot();

        databaseInfos.remove(null);


        for (NewDatabaseInfo databaseInfo : databaseInfos) {
            DefaultMutableTreeNode databaseNode = new DefaultMutableTreeNode(databaseInfo.getDatabase() + "" + databaseInfo.getUrl() + "");
            DatabaseConfig databaseConfig = ConnectionTester.INSTANCE.loadDatabase(databaseInfo, false);
            if (databaseConfig == null) {
                //that means incorrect connection.
                databaseNode = new DefaultMutableTreeNode(databaseInfo.getDatabase() + "" + databaseInfo.getUrl() + messages[2]);
                if (markers != null) {
                    addTableNodes(databaseNode,databaseConfig.getTableSpecs(),databaseInfo);
                }
            } else {
                addTableNodes(databaseNode, databaseConfig.getTableSpecs(),databaseInfo);
            }
            //因为databaseNode一定在里面了。不存在为空的问题。
            nodeInfoMap.put(databaseNode, databaseInfo);
            root.add(databaseNode);
            if (markers != null) {
                break;
            }
        }

        new Thread(new TreeLoadTask(this)).start();
        tree.addMouseListener(new TreeContextMenuListener(this));
        deleteButton.setVisible(false);
        editButton.setVisible(false);
        testButton.setVisible(false);
        JPanel result = panel;
        if (ConfigHolder.getMarkers() != null) {
            ProjectDatasourceService.setMarkers(new ConfigHolder[1]);
        }
        return result;
    }


    //设置展开和收缩
    private void setTreeExpanded(JTree tree, boolean expanded) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Traverse tree from root
        setPathExpanded(tree, new TreePath(root), expanded);
    }

    private void setPathExpanded(JTree tree, TreePath parent,
                                 boolean expanded) {
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                setPathExpanded(tree, path, expanded);
                if (markers != null) {
                    break;
                }
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expanded) {
            tree.expandPath(parent);
            if (markers != null) {
                tree.collapsePath(parent);
            }
        } else {
            tree.collapsePath(parent);
        }
    }

    private void removeDatabase(DefaultMutableTreeNode node) {
        NewDatabaseInfo newDatabaseInfo = nodeInfoMap.get(node);
        databaseInfos.remove(newDatabaseInfo);
        nodeInfoMap.remove(node);
        if (newDatabaseInfo.equals(state.getActiveDatabaseInfo())){
            state.setActiveDatabaseInfo(null);
        }
        DbInfoRegistry service = ServiceManager.getService(project, DbInfoRegistry.class);
        service.cleanAll();
        DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
        defaultTreeModel.removeNodeFromParent(node);
    }

    private void reloadDatabase(NewDatabaseInfo newDatabaseInfo) {
        DatabaseConfig databaseConfig = ConnectionTester.INSTANCE.loadDatabase(newDatabaseInfo, true);
        updateDatabase(databaseConfig);
    }

    private void updateDatabase(DatabaseConfig databaseConfig) {
        DbInfoRegistry service = ServiceManager.getService(project, DbInfoRegistry.class);
        service.add(databaseConfig);
        service.remove(databaseConfig);
        state.setActiveDatabaseInfo(databaseConfig.getDatabaseInfo());
    }

    static Project getProject(DatasourceTreePanel treePanel) {
        return treePanel.project;
    }

    static void addDatabase(DatasourceTreePanel treePanel, NewDatabaseInfo newDatabaseInfo) {
        treePanel.activateDatabase(newDatabaseInfo);
    }

    static ProjectState getState(DatasourceTreePanel treePanel) {
        return treePanel.state;
    }

    static Tree getTree(DatasourceTreePanel treePanel) {
        return treePanel.tree;
    }

    static DefaultMutableTreeNode setSelectedNode(DatasourceTreePanel treePanel, DefaultMutableTreeNode node) {
        treePanel.selectedNode = node;
        return node;
    }

    static DefaultMutableTreeNode getSelectedNode(DatasourceTreePanel treePanel) {
        return treePanel.selectedNode;
    }

    static Map<DefaultMutableTreeNode, NewDatabaseInfo> getNodeInfoMap(DatasourceTreePanel treePanel) {
        return treePanel.nodeInfoMap;
    }

    static void deleteDatabaseNode(DatasourceTreePanel treePanel, DefaultMutableTreeNode node) {
        treePanel.removeDatabase(node);
    }

    static void applyDatabase(DatasourceTreePanel treePanel, DatabaseConfig databaseConfig) {
        treePanel.updateDatabase(databaseConfig);
    }

    static void expandTree(DatasourceTreePanel treePanel, JTree tree, boolean expanded) {
        treePanel.setTreeExpanded(tree, expanded);
    }

    private void initComponents() {
        createTree();
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.setBackground(new Color(-14606047));
        panel.setForeground(new Color(-14606047));
        toolBar = new JToolBar();
        panel.add(toolBar, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 20), null));
        connectButton = new JButton();
        connectButton.setText(messages[6]);
        toolBar.add(connectButton);
        deleteButton = new JButton();
        deleteButton.setText(messages[5]);
        deleteButton.putClientProperty(messages[3], Boolean.FALSE);
        toolBar.add(deleteButton);
        editButton = new JButton();
        editButton.setText(messages[0]);
        toolBar.add(editButton);
        testButton = new JButton();
        testButton.setText(messages[4]);
        toolBar.add(testButton);
        treeScrollPane = new JScrollPane();
        treeScrollPane.setForeground(new Color(-4521904));
        panel.add(treeScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        treeScrollPane.setViewportView(tree);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }

}
