// Stand-in for the IDE's com.intellij.ui.components.JBList (not in the kotlin-compiler jar): a Swing list.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
    public JBList() {
    }

    public JBList(ListModel<E> model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    public JBList(java.util.Collection<? extends E> items) {
        super((E[]) items.toArray());
    }
}
