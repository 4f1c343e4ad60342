// Stand-in for the IDE's com.intellij.sql.dialects.SqlDialectMappings (SQL plugin, not served): no file has a dialect
// mapped outside the IDE, so every file gets the generic dialect.
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class SqlDialectMappings {
    private static final SqlLanguageDialect GENERIC = new SqlLanguageDialect("GenericSQL", Dbms.UNKNOWN) {
    };

    public static SqlLanguageDialect getMapping(Project project, VirtualFile file) {
        return GENERIC;
    }
}
