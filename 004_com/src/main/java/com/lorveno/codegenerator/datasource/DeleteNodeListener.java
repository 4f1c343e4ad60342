/*
 * Handles the delete action by removing nodes from the datasource tree through the panel's static
 * helpers.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class DeleteNodeListener implements ActionListener {
    final TreeContextMenuListener handler;

    DeleteNodeListener(TreeContextMenuListener treeContextMenuListener) {
        this.handler = treeContextMenuListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        // Takes the parent of the selected node. If that parent has an entry in the node-info map,
        // it is deleted first, and when markers is null the action stops there; otherwise the
        // selected node itself is deleted as well.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) DatasourceTreePanel.getSelectedNode(handler.owner).getParent();
        if (DatasourceTreePanel.getNodeInfoMap(handler.owner).containsKey(treeNode)) {
            DatasourceTreePanel.deleteDatabaseNode(handler.owner, treeNode);
            if (markers == null) {
                return;
            }
        }
        DatasourceTreePanel.deleteDatabaseNode(handler.owner, DatasourceTreePanel.getSelectedNode(handler.owner));
    }
}
