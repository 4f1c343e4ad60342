/*
 * Prints to standard output the info that the config panel's node map holds for the currently
 * selected tree node.
 */
package com.lorveno.codegenerator.tree.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugPrintListener implements ActionListener {

   final DatabaseTreePanel treePanel;

   DebugPrintListener(DatabaseTreePanel treePanel) {
      this.treePanel = treePanel;
   }


   @Override
   public void actionPerformed(ActionEvent e) {

      System.out.println(treePanel.configPanel.nodeInfoMap.get(treePanel.configPanel.selectedNode));
   }
}
