// Stand-in for the IDE's com.intellij.sql.dialects.mysql.MysqlDialect (SQL plugin, not served): the MySQL dialect of SQL.
package com.intellij.sql.dialects.mysql;

import com.intellij.database.Dbms;
import com.intellij.sql.dialects.SqlLanguageDialectEx;

public class MysqlDialect extends SqlLanguageDialectEx {
    public static final MysqlDialect INSTANCE = new MysqlDialect();

    protected MysqlDialect() {
        super("MySQL", Dbms.MYSQL);
    }
}
