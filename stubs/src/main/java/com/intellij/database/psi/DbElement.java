// Stand-in for the IDE's interface com.intellij.database.psi.DbElement (Database plugin, not served): an object of the Database tool window as PSI.
package com.intellij.database.psi;

import com.intellij.psi.PsiElement;

public interface DbElement extends PsiElement {
}
