// Stand-in for the IDE's class com.intellij.database.psi.DbPsiFacade (Database plugin, not served): a project service
// listing the data sources of the Database tool window (the stand-in host registers the project's own).
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;

public abstract class DbPsiFacade {
    public static DbPsiFacade getInstance(Project project) {
        DbPsiFacade facade = project.getService(DbPsiFacade.class);
        // Without a registered service this gives an empty list; with the Database plugin the IDE
        // always has the service.
        return facade != null ? facade : new DbPsiFacade() {
            @Override
            public List<DbDataSource> getDataSources() {
                return Collections.emptyList();
            }
        };
    }

    public abstract List<DbDataSource> getDataSources();
}
