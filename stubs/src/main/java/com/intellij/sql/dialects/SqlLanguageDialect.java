// Stand-in for the IDE's com.intellij.sql.dialects.SqlLanguageDialect (SQL plugin, not served): a SQL dialect and its database kind.
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;
import com.intellij.sql.psi.SqlLanguage;

public class SqlLanguageDialect extends Language {
    private final Dbms dbms;

    protected SqlLanguageDialect(String id, Dbms dbms) {
        super(SqlLanguage.INSTANCE, id);
        this.dbms = dbms;
    }

    public Dbms getDbms() {
        return dbms;
    }
}
