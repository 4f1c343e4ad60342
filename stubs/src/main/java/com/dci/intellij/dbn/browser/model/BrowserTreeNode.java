// Stand-in for Database Navigator's com.dci.intellij.dbn.browser.model.BrowserTreeNode (a plugin not served): a node of
// its database browser tree.
package com.dci.intellij.dbn.browser.model;

public interface BrowserTreeNode {
}
