// Stand-in for the IDE's class com.intellij.database.util.DasUtil (Database plugin, not served):
// a data source without an introspected model has no tables.
package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.util.containers.JBIterable;

public final class DasUtil {
    private DasUtil() {
    }

    public static JBIterable<? extends DasTable> getTables(DasObject dataSource) {
        return JBIterable.empty();
    }

    public static String getSchema(DasObject object) {
        return "";
    }
}
