// Stand-in for the IDE's interface com.intellij.database.model.DasColumn (Database plugin, not served).
package com.intellij.database.model;

import com.intellij.database.types.DasType;
import com.intellij.database.types.DataType;

public interface DasColumn extends DasObject {
    boolean isNotNull();

    String getDefault();

    DataType getDataType();

    default DasType getDasType() {
        return this::getDataType;
    }

    short getPosition();

    default DasTable getTable() {
        return null;
    }

    enum Attribute { PRIMARY_KEY, AUTO_GENERATED }
}
