// Stand-in for the IDE's com.intellij.sql.psi.SqlQueryExpression (SQL plugin, not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlQueryExpression extends PsiElement {
    SqlTableExpression getTableExpression();
}
