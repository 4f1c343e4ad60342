// Stand-in for the IDE's com.intellij.sql.psi.SqlStatement (SQL plugin, not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlStatement extends PsiElement {
}
