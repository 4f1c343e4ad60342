// Stand-in for the IDE's class com.intellij.database.datagrid.ModelIndexSet (Database plugin, not served):
// the model indices of selected rows or columns.
package com.intellij.database.datagrid;

public class ModelIndexSet<T> {
}
