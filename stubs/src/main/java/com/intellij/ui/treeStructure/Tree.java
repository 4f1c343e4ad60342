// Stand-in for IntelliJ IDEA's com.intellij.ui.treeStructure.Tree (not in the kotlin-compiler jar): the IDE's JTree.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class Tree extends JTree {
    public Tree(TreeNode root) {
        super(root);
    }
}
