// Stand-in for the IDE's interface com.intellij.database.model.DasTableKey (Database plugin, not served): a table's key.
package com.intellij.database.model;

public interface DasTableKey extends DasObject {
    MultiRef<? extends DasObject> getColumnsRef();
}
