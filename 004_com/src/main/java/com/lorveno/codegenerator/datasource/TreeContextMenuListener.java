package com.lorveno.codegenerator.datasource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeContextMenuListener extends MouseAdapter {
    final DatasourceTreePanel owner;

    TreeContextMenuListener(DatasourceTreePanel databasePanel) {
        this.owner = databasePanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            TreePath treePath = DatasourceTreePanel.getTree(owner).getClosestPathForLocation(e.getX(), e.getY());
            if (treePath != null) {
                DatasourceTreePanel.setSelectedNode(owner,(DefaultMutableTreeNode) treePath.getLastPathComponent());
                DatasourceTreePanel.getTree(owner).getSelectionModel().setSelectionPath(treePath);
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem generateCodeItem = new JMenuItem(menuLabels[0]);
                generateCodeItem.addActionListener(new GenerateCodeListener(this));
                JMenuItem connectItem = new JMenuItem(menuLabels[1]);
                JMenuItem deleteItem = new JMenuItem(menuLabels[3]);
                JMenuItem refreshItem = new JMenuItem(menuLabels[4]);
                deleteItem.addActionListener(new DeleteNodeListener(this));
                connectItem.addActionListener(new ConnectDatabaseListener(this));
                refreshItem.addActionListener(new RefreshNodeListener(this));
                generateCodeItem.addActionListener(new DebugPrintListener(this));
                if (DatasourceTreePanel.getNodeInfoMap(owner).containsKey(DatasourceTreePanel.getSelectedNode(owner))) {
                    popupMenu.add(deleteItem);
                    popupMenu.add(generateCodeItem);
                    popupMenu.add(connectItem);
                    popupMenu.add(refreshItem);
                }
                popupMenu.show(DatasourceTreePanel.getTree(owner), e.getX(), e.getY());
            }
            System.out.println(menuLabels[2]);
        }
    }

    private static final String[] menuLabels;

    // Decodes the obfuscated string table: length-prefixed chunks of two strings, each with its own key.
    static {
        String[] decode = new String[5];
        int index = 0;
        String value = "";
        int length = value.length();
        char chunkLength = '\u0011';
        int n = -1;
        outer:
        while (true) {
            int key = 90;
            ++n;
            String chunk = value.substring(n, n + chunkLength);
            int mode = -1;
            while (true) {
                char[] array = chunk.toCharArray();
                for (int pos = 0; pos < array.length; pos++) {
                    char c2;
                    switch (pos % 7) {
                        case 0:
                            c2 = '\"';
                            break;
                        case 1:
                            c2 = 'J';
                            break;
                        case 2:
                            c2 = '[';
                            break;
                        case 3:
                            c2 = ')';
                            break;
                        case 4:
                            c2 = '5';
                            break;
                        case 5:
                            c2 = '\u007f';
                            break;
                        default:
                            c2 = '-';
                            break;
                    }
                    array[pos] = (char) (array[pos] ^ (key ^ c2));
                }
                final String s = new String(array).intern();
                switch (mode) {
                    case 0:
                        decode[index++] = s;
                        if ((n += chunkLength) < length) {
                            chunkLength = value.charAt(n);
                            break;
                        }
                        break outer;
                    default:
                        decode[index++] = s;
                        if ((n += chunkLength) < length) {
                            chunkLength = value.charAt(n);
                            continue outer;
                        }
                        value = "";
                        length = value.length();
                        chunkLength = '\u000f';
                        n = -1;
                        break;
                }
                key = 98;
                ++n;
                chunk = value.substring(n, n + chunkLength);
                mode = 0;
            }
        }
        menuLabels = decode;
    }
}
