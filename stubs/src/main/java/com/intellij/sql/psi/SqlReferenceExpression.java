// Stand-in for the IDE's com.intellij.sql.psi.SqlReferenceExpression (not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlReferenceExpression extends PsiElement {
    PsiElement resolve();
}
