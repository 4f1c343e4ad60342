// Stand-in for the IDE's com.intellij.ide.util.TreeClassChooser (not in the kotlin-compiler jar).
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface TreeClassChooser {
    void showDialog();

    PsiClass getSelected();
}
