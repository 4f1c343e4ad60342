// Stand-in for the IDE's com.intellij.sql.psi.SqlAsExpression (not in the kotlin-compiler jar).
package com.intellij.sql.psi;

import com.intellij.psi.PsiNameIdentifierOwner;

public interface SqlAsExpression extends PsiNameIdentifierOwner {
}
