// Stand-in for Database Navigator's com.dci.intellij.dbn.object.DBColumn (a plugin not served): a column of a dataset.
package com.dci.intellij.dbn.object;

import com.dci.intellij.dbn.data.type.DBDataType;

public interface DBColumn {
    String getName();

    DBDataType getDataType();

    boolean isPrimaryKey();

    boolean isNullable();
}
