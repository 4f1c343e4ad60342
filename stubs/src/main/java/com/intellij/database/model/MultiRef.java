// Stand-in for the IDE's interface com.intellij.database.model.MultiRef (Database plugin, not served): references by name.
package com.intellij.database.model;

public interface MultiRef<T extends DasObject> {
    It<T> iterate();

    interface It<T extends DasObject> {
        boolean hasNext();

        String next();
    }
}
