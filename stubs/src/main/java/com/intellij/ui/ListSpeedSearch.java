// Stand-in for the IDE's com.intellij.ui.ListSpeedSearch (not in the kotlin-compiler jar): type-to-find in a list;
// nothing is installed here.
package com.intellij.ui;

import javax.swing.JList;

public class ListSpeedSearch<T> {
    public ListSpeedSearch(JList<T> list) {
    }
}
