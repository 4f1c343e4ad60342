// Stand-in for the IDE's interface com.intellij.database.model.DasNamespace (Database plugin, not served): a schema.
package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;

public interface DasNamespace extends DasObject {
    JBIterable<? extends DasObject> getDasChildren(ObjectKind kind);
}
