// Stand-in for the IDE's com.intellij.sql.psi.impl.SqlReferenceImpl (SQL plugin, not served): the reference of a SQL
// name, with the type of what it names.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiReference;
import com.intellij.sql.psi.SqlType;

public abstract class SqlReferenceImpl implements PsiReference {
    public abstract SqlType getSqlType();

    public SqlType getDasType() {
        return getSqlType();
    }
}
