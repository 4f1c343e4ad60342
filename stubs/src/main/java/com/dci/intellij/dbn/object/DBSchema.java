// Stand-in for Database Navigator's com.dci.intellij.dbn.object.DBSchema (a plugin not served): a schema.
package com.dci.intellij.dbn.object;

public interface DBSchema {
    String getName();
}
