// Stand-in for the IDE's com.intellij.database.types.DasType (Database plugin, not served): a column's type as the model keeps it.
package com.intellij.database.types;

public interface DasType {
    DataType toDataType();
}
