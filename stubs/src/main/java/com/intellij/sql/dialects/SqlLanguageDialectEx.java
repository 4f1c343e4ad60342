// Stand-in for the IDE's com.intellij.sql.dialects.SqlLanguageDialectEx (SQL plugin, not served): a SQL dialect with its parser.
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;

public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
    protected SqlLanguageDialectEx(String id, Dbms dbms) {
        super(id, dbms);
    }
}
