// Stand-in for the IDE's interface com.intellij.database.model.DasObject (Database plugin, not served): an object of a
// data source's model, in its tree (data source, schema, table, column).
package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;

public interface DasObject {
    String getName();

    default String getComment() {
        return null;
    }

    /** The objects under this one of a kind (all kinds for null). */
    default JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
        return JBIterable.empty();
    }

    default DasObject getDasParent() {
        return null;
    }
}
