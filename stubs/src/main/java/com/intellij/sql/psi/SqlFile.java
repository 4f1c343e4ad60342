// Stand-in for the SQL plugin's com.intellij.sql.psi.SqlFile (the SQL plugin is not on Maven Central).
package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

public interface SqlFile extends PsiFile {
}
