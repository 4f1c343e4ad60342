// Stand-in for the IDE's com.intellij.sql.psi.SqlLiteralExpression (SQL plugin, not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlLiteralExpression extends PsiElement {
}
