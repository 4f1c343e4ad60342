// Stand-in for the IDE's com.intellij.sql.psi.SqlFunctionCallExpression (not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlFunctionCallExpression extends PsiElement {
    PsiElement getParameterList();
}
