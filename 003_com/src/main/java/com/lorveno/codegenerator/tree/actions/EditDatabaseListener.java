/*
 * Opens an edit dialog for the selected tree node when its user object is a String. That string
 * becomes the dialog's name argument, and the info stored in the config panel's map for the node's
 * parent is wrapped in a DatabaseInfoSource for the dialog. A node with any other user object only
 * prints a message, and a parent with no stored info ends the action silently.
 */
package com.lorveno.codegenerator.tree.actions;

import com.lorveno.codegenerator.mybatisGenerator.DatabaseEditDialog;
import com.lorveno.codegenerator.mybatisGenerator.source.DatabaseInfoSource;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class EditDatabaseListener implements ActionListener {
   /**
    * Decoded once when the class loads, then printed whenever the selected node's user object is
    * not a String.
    */
   private static final String logMessage = decode("");

   final DatabaseTreePanel treePanel;

   EditDatabaseListener(DatabaseTreePanel treePanel) {
         this.treePanel = treePanel;
   }

   // XOR-decodes an obfuscated literal with a rotating seven-value key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 97;
               break;
            case 1:
               key = 111;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 87;
               break;
            case 4:
               key = 30;
               break;
            case 5:
               key = 79;
               break;
            default:
               key = 39;
               break;
         }
         // Each character is XORed in place with a mask that combines a fixed constant with a key
         // cycling by position modulo seven.
         chars[index] = (char) (chars[index] ^ (56 ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
         // The parent, not the selected node, is the key used below to find the stored info.
         final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePanel.configPanel.selectedNode.getParent();
         final Object user = treePanel.configPanel.selectedNode.getUserObject();
         if (!(user instanceof String)) {

            System.out.println(logMessage);

         } else {
            String database = (String)user;
            final NewDatabaseInfo existDatabase;
            if (treePanel.configPanel.nodeInfoMap.containsKey(lastNode)) {
                  existDatabase = treePanel.configPanel.nodeInfoMap.get(lastNode);
            } else {
                  return;
            }
            final DatabaseEditDialog dialog = new DatabaseEditDialog(database, treePanel.configPanel.project, new DatabaseInfoSource(existDatabase, treePanel.configPanel.project));
            final boolean showAndGet = dialog.showAndGet();
            if (showAndGet) {

         }
      }
   }
}
