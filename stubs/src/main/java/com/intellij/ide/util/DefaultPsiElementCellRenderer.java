// Stand-in for the IDE's class com.intellij.ide.util.DefaultPsiElementCellRenderer (not in the core jar):
// a Swing list renderer showing an element's name.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.DefaultListCellRenderer;

public class DefaultPsiElementCellRenderer extends DefaultListCellRenderer {
    public String getElementText(PsiElement element) {
        return element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.getText();
    }

    public String getContainerText(PsiElement element, String name) {
        // Always null here; the IDE shows the element's container.
        return null;
    }
}
