// Stand-in for the IDE's com.intellij.sql.psi.SqlTableExpression (SQL plugin, not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlTableExpression extends PsiElement {
    SqlTableType getSqlType();
}
