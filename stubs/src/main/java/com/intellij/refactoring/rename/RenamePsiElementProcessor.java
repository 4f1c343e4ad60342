// Stand-in for the IDE's com.intellij.refactoring.rename.RenamePsiElementProcessor (not in the kotlin-compiler jar):
// the rename refactoring asks each registered processor whether it handles an element, then lets it rename it.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

public abstract class RenamePsiElementProcessor {
    public abstract boolean canProcessElement(PsiElement element);

    /**
     * Does nothing in this stub; the IDE's default renames the element and updates its usages.
     */
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener)
            throws IncorrectOperationException {
    }
}
