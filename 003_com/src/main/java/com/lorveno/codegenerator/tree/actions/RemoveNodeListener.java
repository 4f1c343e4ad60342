/*
 * Removes the selected tree node, or its parent when the parent has stored info. It then reapplies
 * the selected node's info to the config panel and refreshes the tree.
 */
package com.lorveno.codegenerator.tree.actions;

import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class RemoveNodeListener implements ActionListener {

   final DatabaseTreePanel treePanel;

   RemoveNodeListener(DatabaseTreePanel treePanel) {
      this.treePanel = treePanel;
   }


   @Override
   public void actionPerformed(ActionEvent e) {
      final DefaultMutableTreeNode parent = (DefaultMutableTreeNode)treePanel.configPanel.selectedNode.getParent();

      // Read before any removal, so the lookup sees the map as it stood when the action fired.
      final NewDatabaseInfo selectedInfo = treePanel.configPanel.nodeInfoMap.get(treePanel.configPanel.selectedNode);
      // A mapped parent means the selection sits under a node with stored info, so that parent is
      // removed instead of the selection.
      if (treePanel.configPanel.nodeInfoMap.containsKey(parent)) {
         DatabaseConfigPanel.removeNode(treePanel.configPanel, parent);
      } else {
         DatabaseConfigPanel.removeNode(treePanel.configPanel, treePanel.configPanel.selectedNode);
      }
      // update the selected info
      DatabaseConfigPanel.applyDatabaseInfo(treePanel.configPanel, selectedInfo);
      DatabaseConfigPanel.refreshTree(treePanel.configPanel, treePanel.configPanel.tree, true);
   }

}
