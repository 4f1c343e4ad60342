// Stand-in for the IDE's class com.intellij.database.types.DataType (Database plugin, not served): a column's SQL type.
package com.intellij.database.types;

public class DataType {
    public final String typeName;

    public DataType(String typeName) {
        this.typeName = typeName;
    }

    public String getSpecification() {
        return typeName;
    }
}
