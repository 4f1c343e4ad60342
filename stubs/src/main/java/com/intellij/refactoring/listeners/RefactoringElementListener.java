// Stand-in for the IDE's interface com.intellij.refactoring.listeners.RefactoringElementListener (not in the kotlin-compiler jar).
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
  void elementMoved(PsiElement newElement);

  void elementRenamed(PsiElement newElement);
}
