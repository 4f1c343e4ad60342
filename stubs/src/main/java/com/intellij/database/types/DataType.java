// Stand-in for the IDE's class com.intellij.database.types.DataType (Database plugin, not served): a column's SQL type.
package com.intellij.database.types;

public class DataType {
    public final String typeName;
    public final int size;
    public final int scale;

    public DataType(String typeName) {
        this(typeName, 0, 0);
    }

    public DataType(String typeName, int size, int scale) {
        this.typeName = typeName;
        this.size = size;
        this.scale = scale;
    }

    public int getLength() {
        return size;
    }

    public int getScale() {
        return scale;
    }

    public String getSpecification() {
        return typeName;
    }
}
