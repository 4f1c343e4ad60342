// Stand-in for the IDE's com.intellij.database.model.ModelConsts (Database plugin, not served).
package com.intellij.database.model;

import java.util.Set;

public final class ModelConsts {
    public static final Set<ObjectKind> TABLE_OR_VIEW_KINDS = Set.of(ObjectKind.TABLE, ObjectKind.VIEW);

    private ModelConsts() {
    }
}
