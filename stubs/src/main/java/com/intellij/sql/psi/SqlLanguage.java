// Stand-in for the IDE's com.intellij.sql.psi.SqlLanguage (SQL plugin, not on Maven Central).
package com.intellij.sql.psi;

import com.intellij.lang.Language;

public class SqlLanguage extends Language {
    public static final SqlLanguage INSTANCE = new SqlLanguage();

    protected SqlLanguage() {
        super("SQL");
    }
}
