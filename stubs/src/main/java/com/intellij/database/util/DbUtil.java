// Stand-in for the IDE's class com.intellij.database.util.DbUtil (Database plugin, not served): the project's data sources.
package com.intellij.database.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;

public final class DbUtil {
    private DbUtil() {
    }

    public static JBIterable<DbDataSource> getDataSources(Project project) {
        return JBIterable.from(DbPsiFacade.getInstance(project).getDataSources());
    }
}
