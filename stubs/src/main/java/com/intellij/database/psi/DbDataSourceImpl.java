// Stand-in for the IDE's class com.intellij.database.psi.DbDataSourceImpl (Database plugin, not served): a data source
// of the Database tool window; its model's objects are their own PSI elements.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

public abstract class DbDataSourceImpl implements DbDataSource {
    public DbElement findElement(DasObject object) {
        return object instanceof DbElement ? (DbElement) object : null;
    }
}
