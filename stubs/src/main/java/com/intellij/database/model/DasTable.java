// Stand-in for the IDE's interface com.intellij.database.model.DasTable (Database plugin, not served).
package com.intellij.database.model;

import java.util.Set;

public interface DasTable extends DasObject {
    /** What the table's keys and generators make of a column of it. */
    default Set<DasColumn.Attribute> getColumnAttrs(DasColumn column) {
        return Set.of();
    }
}
