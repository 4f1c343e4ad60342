// Stand-in for Database Navigator's com.dci.intellij.dbn.data.type.DBDataType (a plugin not served): a column's type.
package com.dci.intellij.dbn.data.type;

public interface DBDataType {
    /** The java.sql.Types code of the type. */
    int getSqlType();

    long getLength();

    int getScale();
}
