// Stand-in for the IDE's com.intellij.ide.IdeView (not in the kotlin-compiler jar): the view whose
// selected directories a "New …" action creates its file in.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;

public interface IdeView {
    PsiDirectory[] getDirectories();
}
