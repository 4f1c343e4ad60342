// Stand-in for Database Navigator's com.dci.intellij.dbn.language.sql.SQLLanguage (a plugin not served): its SQL language.
package com.dci.intellij.dbn.language.sql;

import com.intellij.lang.Language;

public class SQLLanguage extends Language {
    public static final SQLLanguage INSTANCE = new SQLLanguage();

    protected SQLLanguage() {
        super("DBN-SQL");
    }
}
