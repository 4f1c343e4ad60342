// Stand-in for Database Navigator's com.dci.intellij.dbn.object.DBDataset (a plugin not served): a table or view of
// the browser tree.
package com.dci.intellij.dbn.object;

import com.dci.intellij.dbn.browser.model.BrowserTreeNode;

import java.util.List;

public interface DBDataset extends BrowserTreeNode {
    String getName();

    DBSchema getSchema();

    List<DBColumn> getColumns();
}
