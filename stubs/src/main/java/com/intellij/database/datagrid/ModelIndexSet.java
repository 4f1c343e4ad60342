// Stand-in for the IDE's class com.intellij.database.datagrid.ModelIndexSet (Database plugin, not served):
// the model indices of selected rows or columns.
package com.intellij.database.datagrid;

public class ModelIndexSet<T> {
    private final int[] indices;

    public ModelIndexSet(int... indices) {
        this.indices = indices.clone();
    }

    public int[] asArray() {
        return indices.clone();
    }
}
