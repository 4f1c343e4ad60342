// Stand-in for the IDE's interface com.intellij.refactoring.listeners.RefactoringElementListenerProvider (not in the kotlin-compiler jar).
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListenerProvider {
  RefactoringElementListener getListener(PsiElement element);
}
