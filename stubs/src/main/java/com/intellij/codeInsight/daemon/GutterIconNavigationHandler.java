// Stand-in for the IDE's interface com.intellij.codeInsight.daemon.GutterIconNavigationHandler (not in the
// kotlin-compiler jar): what a click on a gutter icon does.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T extends PsiElement> {
    void navigate(MouseEvent e, T elt);
}
