package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.lorveno.codegenerator.mybatisGenerator.TableGenerateDialog;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.DatabaseInfoSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class GenerateCodeListener implements ActionListener {
    final TreeContextMenuListener handler;

    GenerateCodeListener(TreeContextMenuListener treeContextMenuListener) {
        this.handler = treeContextMenuListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) DatasourceTreePanel.getSelectedNode(handler.owner).getParent();
        Object userObject = DatasourceTreePanel.getSelectedNode(handler.owner).getUserObject();
        if (userObject instanceof String) {
            String tableName = (String) userObject;
            if (DatasourceTreePanel.getNodeInfoMap(handler.owner).containsKey(parentNode)) {
                NewDatabaseInfo info = DatasourceTreePanel.getNodeInfoMap(handler.owner).get(parentNode);
                TableGenerateDialog generateDialog = new TableGenerateDialog(tableName, DatasourceTreePanel.getProject(handler.owner), new DatabaseInfoSource(info,  DatasourceTreePanel.getProject(handler.owner)));
                boolean result = generateDialog.showAndGet();
                if (!result) {
                    return;
                }
            }
        } else {
            System.out.println(invalidSelectionMessage);
            return;
        }
    }

    private static final String invalidSelectionMessage;

    // Decodes the obfuscated message.
    static {
        char[] array = "".toCharArray();
        int key = 1;
        for (int pos = 0; pos < array.length; pos++) {
            char c2;
            switch (pos % 7) {
                case 0:
                    c2 = '^';
                    break;
                case 1:
                    c2 = 'o';
                    break;
                case 2:
                    c2 = '\\';
                    break;
                case 3:
                    c2 = '5';
                    break;
                case 4:
                    c2 = 'Q';
                    break;
                case 5:
                    c2 = '\u0006';
                    break;
                default:
                    c2 = '?';
                    break;
            }
            array[pos] = (char) (array[pos] ^ (key ^ c2));
        }
        invalidSelectionMessage = new String(array).intern();
    }
}
