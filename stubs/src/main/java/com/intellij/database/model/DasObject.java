// Stand-in for the IDE's interface com.intellij.database.model.DasObject (Database plugin, not served).
package com.intellij.database.model;

public interface DasObject {
    String getName();

    default String getComment() {
        return null;
    }
}
