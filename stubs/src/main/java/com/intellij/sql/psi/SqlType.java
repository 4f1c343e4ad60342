// Stand-in for the IDE's com.intellij.sql.psi.SqlType (SQL plugin, not in the kotlin-compiler jar): the type of a SQL expression.
package com.intellij.sql.psi;

public interface SqlType {
    SqlType UNKNOWN = new SqlType() {
    };
}
