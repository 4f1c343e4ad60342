/*
 * Prints the database info stored for the selected tree node to standard output, and the context
 * menu attaches it to the generate-code item alongside GenerateCodeListener.
 */
package com.lorveno.codegenerator.datasource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugPrintListener implements ActionListener {

    final TreeContextMenuListener handler;

    DebugPrintListener(TreeContextMenuListener treeContextMenuListener) {
        this.handler = treeContextMenuListener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.out.println(DatasourceTreePanel.getNodeInfoMap(handler.owner).get(DatasourceTreePanel.getSelectedNode(handler.owner)));
    }
}
