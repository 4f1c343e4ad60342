// Stand-in for the IDE's class com.intellij.database.psi.DbDataSourceImpl (Database plugin, not served): the stand-in host has no data sources, so no object is found.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

public abstract class DbDataSourceImpl implements DbDataSource {
    public DbElement findElement(DasObject object) {
        return null;
    }
}
