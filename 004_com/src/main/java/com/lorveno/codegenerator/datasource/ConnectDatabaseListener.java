/*
 * Handles the connect action from the datasource tree's context menu. It reads the database info
 * stored for the selected node and loads that database once on the current thread with the flag
 * false. It then hands the same info to a ConnectTask on a new thread, which loads it again with
 * the flag true and applies the result to the panel. The dialog texts come from a static table
 * built when the class loads.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectDatabaseListener implements ActionListener {
    final TreeContextMenuListener handler;

    ConnectDatabaseListener(TreeContextMenuListener treeContextMenuListener) {
        handler = treeContextMenuListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The markers array is only checked for null below, where it decides whether the action
        // returns after the info dialog or goes on to the error dialog.
        ConfigHolder[] markers = ProjectDatasourceService.getMarkers();
        // The info is looked up by the selected node itself, so a null result means that node has
        // no entry in the panel's node-info map and only the error dialog appears.
        NewDatabaseInfo databaseInfo = DatasourceTreePanel.getNodeInfoMap(handler.owner).get(DatasourceTreePanel.getSelectedNode(handler.owner));
        ConfigHolder[] ch = markers;
        if (databaseInfo != null) {
                ConnectionTester.INSTANCE.loadDatabase(databaseInfo, false);
                // The second load runs on its own thread, so the dialog below opens without
                // waiting for it.
                new Thread(new ConnectTask(this, databaseInfo)).start();
                Messages.showMessageDialog(dialogTexts[2], dialogTexts[2], null);
                if (ch == null) {
                    return;
                }
        }
        Messages.showErrorDialog(DatasourceTreePanel.getProject(handler.owner), dialogTexts[0], dialogTexts[1]);
    }

    /**
     * Index 2 is both the message and the title of the info dialog, while indexes 0 and 1 are the
     * error dialog's message and title.
     */
    private static final String[] dialogTexts;

    // Decodes the obfuscated string table: length-prefixed chunks of one string.
    static {
        String[] decode = new String[3];
        int index = 0;
        String value = "";
        int length = value.length();
        char chunkLength = '\u001a';
        int n = -1;
        while (true) {
            ++n;
            char[] array = value.substring(n, n + chunkLength).toCharArray();
            int key = 93;
            for (int pos = 0; pos < array.length; pos++) {
                char ch;
                switch (pos % 7) {
                    case 0: {
                        ch = 'k';
                        break;
                    }
                    case 1: {
                        ch = 'R';
                        break;
                    }
                    case 2: {
                        ch = '$';
                        break;
                    }
                    case 3: {
                        ch = 'Z';
                        break;
                    }
                    case 4: {
                        ch = 'P';
                        break;
                    }
                    case 5: {
                        ch = '\'';
                        break;
                    }
                    default: {
                        ch = 'O';
                        break;
                    }
                }
                array[pos] = ((char) (array[pos] ^ (key ^ ch)));
            }
            decode[index++] = new String(array).intern();
            if ((n += chunkLength) >= length) {
                break;
            }
            chunkLength = value.charAt(n);
        }
        dialogTexts = decode;
    }

}
