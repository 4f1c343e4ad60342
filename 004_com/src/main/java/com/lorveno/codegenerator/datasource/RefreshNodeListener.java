/*
 * Rebuilds a database entry in the tree: it deletes the selected node, along with its parent when
 * the parent has stored info, re-adds the database from its stored info and expands the tree.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class RefreshNodeListener implements ActionListener {

    final TreeContextMenuListener handler;

    RefreshNodeListener(TreeContextMenuListener treeContextMenuListener) {
        this.handler = treeContextMenuListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) DatasourceTreePanel.getSelectedNode(handler.owner).getParent();
        ConfigHolder[] ch = ProjectDatasourceService.getMarkers();
        // The info is captured before the deletions below, and this same value is what gets
        // re-added at the end.
        NewDatabaseInfo databaseInfo = DatasourceTreePanel.getNodeInfoMap(handler.owner).get(DatasourceTreePanel.getSelectedNode(handler.owner));
        // If the parent has stored info, the parent is deleted, and the selected node too when
        // markers is not null; otherwise only the selected node is deleted.
        if(DatasourceTreePanel.getNodeInfoMap(handler.owner).containsKey(treeNode)) {
            DatasourceTreePanel.deleteDatabaseNode(handler.owner, treeNode);
            if (ch != null) {
                DatasourceTreePanel.deleteDatabaseNode(handler.owner, DatasourceTreePanel.getSelectedNode(handler.owner));
            }
        } else {
            DatasourceTreePanel.deleteDatabaseNode(handler.owner, DatasourceTreePanel.getSelectedNode(handler.owner));
        }
        DatasourceTreePanel.addDatabase(handler.owner,databaseInfo);
        // Expansion runs after addDatabase, so it covers the re-added entry.
        DatasourceTreePanel.expandTree(handler.owner, DatasourceTreePanel.getTree(handler.owner),true);
    }
}
