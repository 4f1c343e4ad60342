// Stand-in for Database Navigator's com.dci.intellij.dbn.common.action.DataKeys (a plugin not served): the data key of
// the selected browser tree node.
package com.dci.intellij.dbn.common.action;

import com.dci.intellij.dbn.browser.model.BrowserTreeNode;
import com.intellij.openapi.actionSystem.DataKey;

public interface DataKeys {
    DataKey<BrowserTreeNode> BROWSER_TREE_NODE_DATA_KEY = DataKey.create("DBNavigator.BrowserTreeNode");
}
