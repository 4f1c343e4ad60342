// Stand-in for the IDE's com.intellij.sql.psi.SqlTableType (SQL plugin, not in the kotlin-compiler jar): the columns a
// table expression gives.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlTableType extends SqlType {
    int getColumnCount();

    PsiElement getColumnElement(int i);

    PsiElement getColumnQualifier(int i);
}
