// Stand-in for the IDE's com.intellij.sql.psi.SqlBinaryExpression (SQL plugin, not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlBinaryExpression extends PsiElement {
    PsiElement getLOperand();

    PsiElement getROperand();

    PsiElement getOpSignElement();
}
