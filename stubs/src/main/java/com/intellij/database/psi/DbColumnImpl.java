// Stand-in for the IDE's com.intellij.database.psi.DbColumnImpl (Database plugin, not served): a table column as PSI.
package com.intellij.database.psi;

import com.intellij.database.types.DataType;

public abstract class DbColumnImpl implements DbElement {
    public abstract DataType getDataType();
}
